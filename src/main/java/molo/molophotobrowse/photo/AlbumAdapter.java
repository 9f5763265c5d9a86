/*
 * Feeds the album list. Each row shows the first thumbnail of an AlbumInfo in the activity's
 * photoGroups, the album title (or a fixed all-pictures label at position 0), a picture count
 * built from the position field, and a selected-count badge shown only when count is non-zero.
 * Rows are recycled through an AlbumViewHolder kept in the view tag, and cover images load through
 * the activity's dialogHelper.
 */
package molo.molophotobrowse.photo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.image.ImageSizing;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

public final class AlbumAdapter extends BaseAdapter{

	/**
	 * Owning activity; photoGroups, dialogHelper and the inflation context all come from it, so
	 * every call reads the activity's current state.
	 */
	final PhotoListActivity activity;

	/** Layout inflater */
	private LayoutInflater inflater = null;

	/** 생성자 */
	public AlbumAdapter(PhotoListActivity a)
	{
		this.activity = a;
		this.inflater = LayoutInflater.from(this.activity);
	}

	public final int getCount()
	{
		// The row count follows photoGroups directly, so callers must call notifyDataSetChanged
		// after that list changes.
		return this.activity.photoGroups.size();
	}
	public final Object getItem(int pos)
	{
		// The item is the boxed position, not the AlbumInfo; click handlers use the position as
		// the album index.
		return pos;
	}
	public final long getItemId(int pos)
	{
		return pos;
	}


	public final View getView(int pos, View inb, ViewGroup parent)
	{

		View row = inb;


		AlbumViewHolder holder;

		String representivePhoto;

		// Expects each album to have at least one thumbnail; an empty thumbnails list throws
		// IndexOutOfBoundsException here.
		representivePhoto = ((MediaInfo)((AlbumInfo)this.activity.photoGroups.get(pos)).thumbnails.get(0)).path;




		// A new row is inflated and its child views are looked up once; a recycled row reuses the
		// holder stored by the setTag call at the end.
		if(inb == null)
		{
			holder = new AlbumViewHolder(activity);
			row = inflater.inflate(R.layout.photolist_adapter, parent, false);
			holder.nameView = (TextView) row.findViewById(R.id.tv_albumTitle);
			holder.countView = (TextView) row.findViewById(R.id.tv_albumNumber);
			holder.selectedCountView = (TextView) row.findViewById(R.id.tv_albumSecletNumber);
			holder.coverImage = (NetworkImageView)row.findViewById(R.id.iv_imageview);
			holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP );

		}
		else
			holder = (AlbumViewHolder) row.getTag();

		ImageSizing i=activity.dialogHelper;
		i.loadWithLoadingIcon(representivePhoto, holder.coverImage );


		// INVISIBLE rather than GONE, so the badge keeps its space and the row layout does not
		// shift.
		if(((AlbumInfo)this.activity.photoGroups.get(pos)).count != 0)
		{
			holder.selectedCountView.setVisibility(View.VISIBLE);
			holder.selectedCountView.setText(((AlbumInfo)this.activity.photoGroups.get(pos)).count+"");
		}
		else
			holder.selectedCountView.setVisibility(View.INVISIBLE);



		if(pos==0){
			holder.nameView.setText(OfflineService.instance.getString(R.string.all_pic));
			
		}else{
			holder.nameView.setText(((AlbumInfo)this.activity.photoGroups.get(pos)).title);
		}
		
		
		
		// The pictures format string receives the album's position field as its argument.
		holder.countView.setText(String.format(OfflineService.instance.getString(R.string.pictures), ((AlbumInfo)this.activity.photoGroups.get(pos)).position));


		row.setTag(holder);
		return row;
	}

}
