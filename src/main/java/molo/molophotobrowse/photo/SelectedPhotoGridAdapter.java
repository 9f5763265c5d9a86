/*
 * Renders the activity's selectedPaths as grid cells, reusing views through SelectedGridViewHolder
 * and loading each image through the image cache. It shares the selectedPaths list and the status
 * views (count bar and registered layout) with the PhotoActivity that builds it, so that
 * activity's layout must be set before construction. The two click listeners read and change the
 * shared list, then call notifyDataSetChanged and updateSelectionView to redraw.
 */
package molo.molophotobrowse.photo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import gs.molo.moloapp.image.ImageRequest;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.image.ImageSizing;

/**
 * Grid adapter over the activity's selected paths; each cell shows one selected photo, three cells
 * per row.
 */
public final class SelectedPhotoGridAdapter extends BaseAdapter{
		PhotoActivity activity;
		private LayoutInflater inflater;	//문맥정보를 토대해서 data를 xml로 만들어 화면에 뿌려주는 역할클래스
		LinearLayout registeredLayout;
		TextView selectNumberView;
		FrameLayout selectLayout;
		
		/**
		 * Field initialisers run before the constructor body, so these listeners exist before
		 * activity and selectedPaths are set.
		 */
		View.OnClickListener itemClickListener = new ItemClickListener(this);
		View.OnClickListener checkBoxClickListener = new SelectedCheckBoxClickListener(this);	


	/**
	 * Read once when the adapter is built, so a later change to the screen width is not seen here.
	 */
	private int screenSize = OfflineService.screenWidth;

		ArrayList selectedPaths;	//선택이미지저장
		ImageRequest imageLoader;
		
		public SelectedPhotoGridAdapter(Context context) {	//생성자
			// The cast fails unless the context is a PhotoActivity.
			activity = (PhotoActivity)context;
			inflater = LayoutInflater.from(context);
			
			// findViewById returns null if the activity's content view is not set yet, and the
			// later setVisibility calls would then throw.
			registeredLayout = (LinearLayout)activity.findViewById(R.id.ll_registedLayout);
			selectNumberView = (TextView)activity.findViewById(R.id.tv_selectNumber);
			selectLayout = (FrameLayout)activity.findViewById(R.id.fl_selectLayout);
			// This is the activity's own list, not a copy; removals made through the adapter
			// change the activity's selection too.
			selectedPaths = activity.selectedPaths;	//선택이미지의 경로저장되어있는 ArrayList
			// Settings shared by every cell: centre-cropped at size 100.
			imageLoader = new ImageRequest();
			imageLoader.centerCrop = true;
			imageLoader.setSize(100);
		}
		//효과
		public static void playClickAnimation(View view)
		{
			// Scales from 70% to full size around the view's centre over 100 ms, a short pop on
			// tap.
			Animation scaleAnimation = new ScaleAnimation(0.7f,1.0f,0.7f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			scaleAnimation.setDuration(100);
			view.startAnimation(scaleAnimation);
		}
		//하단 총선택 수량
		public void updateSelectionView()
		{
			// When nothing is selected the count bar is hidden and the registered layout is shown
			// in its place.
			if(selectedPaths.size()==0)
			{
				this.selectLayout.setVisibility(View.INVISIBLE);
				this.registeredLayout.setVisibility(View.VISIBLE);
			}else
			{
				this.selectLayout.setVisibility(View.VISIBLE);
				// The registered layout is not touched in this branch, so it keeps whatever
				// visibility it had; three paths show "3".
				this.selectNumberView.setText(selectedPaths.size()+"");
			}
		}
		//선택이미지의 정보저장한 ArrayLsit변경
		public void reloadSelectedPaths()
		{
			// Call this after the activity replaces its list, or the adapter keeps reading the old
			// list.
			selectedPaths = activity.selectedPaths;
		}
		/** 수량을 리턴  */
		public int getCount() {
			// The grid has one cell per selected path, so an empty selection gives an empty grid.
			return selectedPaths.size();
		}
		public Object getItem(int position) {
			// Returns the position itself, not the path; callers read selectedPaths for the data.
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		/** view holder pattern  */
		public View getView(int position, View view, ViewGroup viewgroup) {
			SelectedGridViewHolder holder;	//view holder pattern
			// A recycled cell keeps its holder and listeners, so only the padding, tags and
			// picture are set again below.
			if(view == null){	//view가없다면 새로 layout설정
				view = inflater.inflate(R.layout.gridview_item,viewgroup, false);
				holder = new SelectedGridViewHolder(this,view);	//처음에 한번만 설정하고 view.setTag에 저장
				view.setTag(holder);	//이후 getTag를통해서 얻는다.
			}
			else
			{
				holder = (SelectedGridViewHolder)view.getTag();	
			}
			// Padding by column: the left column drops its right pixel, the middle keeps all four,
			// the right column drops its left pixel.
			if(position%3==0){
				holder.imageView.setPadding(1,1,0,1);
			}else if(position%3==1){
				holder.imageView.setPadding(1,1,1,1);
			}else{
				holder.imageView.setPadding(0,1,1,1);
			}
			
			
			// The check image is set only for all albums, so otherwise a recycled cell keeps the
			// image it showed before.
			if(this.activity.albumIndex==PhotoActivity.ALL_ALBUMS)
				holder.checkBox.setImageResource(R.drawable.imagedetail_top_select_btn_down);	//체크
			
			// The position is stored on both views so the click listeners can look up the path.
			holder.checkBox.setTag(position);
			holder.imageView.setTag(position);		

			BitmapFactory.Options bmpOptions = new BitmapFactory.Options(); 
			// Reads only the image size without decoding pixels; for an unreadable file the width
			// and height stay zero or negative.
			bmpOptions.inJustDecodeBounds = true; 
			// Returns no bitmap because of inJustDecodeBounds; only outWidth and outHeight are
			// filled in.
			BitmapFactory.decodeFile((String)this.selectedPaths.get(position), bmpOptions); 
	
			
			// Starts as the photo height; an image taller than it is wide and smaller than a third
			// of the screen keeps its own height.
			int sampleSize = bmpOptions.outHeight; 
			int photoWidth = (int)bmpOptions.outWidth; 
			int photoHeight = (int)bmpOptions.outHeight; 
			// Example: a 1080 pixel wide screen gives cells of 360 pixels.
			int wid=OfflineService.screenWidth /3;
 
			// Example with wid 360: a 300x200 photo gives 300, a 400x800 photo gives 360, and a
			// file with no size gives 360.
			if(photoWidth>0&&photoHeight>0){
				if(photoWidth>photoHeight &&photoWidth<wid)
					sampleSize = photoWidth;
				else if(photoHeight>=wid)
					sampleSize = wid;
			}else{
				sampleSize = wid;
			}
			
			// Two loads into the same view; the second one is sized by sampleSize.
			OfflineService.imageCache.load((String)this.selectedPaths.get(position), holder.imageView, imageLoader, null);
			
			ImageSizing i=activity.imageLoader;
			ImageSizing.loadWithSize((String)this.selectedPaths.get(position), holder.imageView,sampleSize);			

			return view;
		}
		
		

	}
