/*
 * Handles a tap on a selected-photo grid cell. Reads the cell index from the view's tag and starts
 * MyViewPagerActivity with the adapter's selected paths, that index and the activity's albumIndex,
 * under request code 1.
 */
package molo.molophotobrowse.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** 그리드 정하는 리스너  */
final class ItemClickListener implements View.OnClickListener {

	final SelectedPhotoGridAdapter adapter;
	ItemClickListener(SelectedPhotoGridAdapter adapter)
	{
		this.adapter = adapter;
	}
	public final void onClick(View view)
	{
		// The tag must be an Integer; any other type throws on the cast.
		int position = (Integer)view.getTag();

		Intent intent = new Intent(this.adapter.activity, MyViewPagerActivity.class);
		Bundle b = new Bundle();
		b.putStringArrayList("MEDIA_SELECT_PATH_LIST", this.adapter.selectedPaths);
		b.putInt("position", position);
		b.putInt("RecordNowAlbum", this.adapter.activity.albumIndex);
		intent.putExtras(b);

		this.adapter.activity.startActivityForResult(intent, 1);
	}
}
