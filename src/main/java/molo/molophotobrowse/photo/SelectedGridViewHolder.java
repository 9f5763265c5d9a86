/*
 * Built once per inflated grid cell by SelectedPhotoGridAdapter.getView. It finds the photo and
 * check mark views, sizes them from the screen width, and wires both to the adapter's shared click
 * listeners, which read the position from each view's tag.
 */
package molo.molophotobrowse.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import gs.molo.moloapp.image.NetworkImageView;

import molo.appr.OfflineService;
import molo.appr.R;

/** 다중선택그리드뷰 한칸한칸의 viewholder  */
final class SelectedGridViewHolder{

	final SelectedPhotoGridAdapter adapter;
	SelectedGridViewHolder(SelectedPhotoGridAdapter adapter,View root){
		this.adapter = adapter;
		imageView = (NetworkImageView) root.findViewById(R.id.gridviewitem_imageView1);
		// A square cell of a third of the screen width, so three cells fill one row.
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(OfflineService.screenWidth /3,OfflineService.screenWidth /3));	
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// One listener is shared by all cells; it tells them apart by the position tag that
		// getView sets.
		imageView.setOnClickListener(adapter.itemClickListener);




		checkBox= (ImageView) root.findViewById(R.id.gridviewitem_checkBox1);
		// The check mark is a square a tenth of the screen width, for example 108 pixels on a 1080
		// pixel screen.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(OfflineService.screenWidth /10,OfflineService.screenWidth /10);
		// Places the check mark at the cell's top right: cell width minus mark width, for example
		// 360 - 108 = 252 on a 1080 pixel screen.
		mParams.setMargins(OfflineService.screenWidth /3-OfflineService.screenWidth /10, 0, 0,0);
		checkBox.setLayoutParams(mParams);
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setOnClickListener(adapter.checkBoxClickListener);

	}

	/**
	 * Both views are assigned in the constructor, so they are set once it returns.
	 */
	NetworkImageView imageView;
	ImageView checkBox;


}
