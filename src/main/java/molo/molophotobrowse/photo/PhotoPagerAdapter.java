/*
 * Supplies the pages of a photo pager. Each page is a zoomable image view whose bitmap is loaded
 * through the shared image cache, at a size derived from the file's pixel bounds. The constructor
 * picks one of two data sources from the activity's recordNowAlbum mode: a plain path list plus a
 * selected-paths list, or an album whose thumbnails hold the paths. getCount and instantiateItem
 * branch on the same mode. A single checkbox view from the activity's layout is shared by all
 * pages, and each page that is created rewires its click listener and tag.
 */
package molo.molophotobrowse.photo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import gs.molo.moloapp.image.ImageRequest;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.image.ImageSizing;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

public final class PhotoPagerAdapter extends PagerAdapter
{

	MyViewPagerActivity	activity;

	AlbumInfo	album;

	ArrayList	paths;

	ArrayList	selectedPaths;

	private RelativeLayout.LayoutParams	layoutParams;

	private ImageView	checkBox;

	public ArrayList	itemViews;

	@SuppressWarnings("unchecked")
    public PhotoPagerAdapter(Context context, Object o, ArrayList newPaths)
	{
		activity = (MyViewPagerActivity) context;
		// The second argument's type depends on the mode: a selected-path list when showing all
		// albums, otherwise an AlbumInfo, so only one of selectedPaths and album is set.
		if( activity.recordNowAlbum == PhotoActivity.ALL_ALBUMS )
			selectedPaths = (ArrayList) o;
		else
			album = (AlbumInfo) o;
		paths = newPaths;
		layoutParams = new RelativeLayout.LayoutParams(OfflineService.screenWidth, OfflineService.screenHeight);
		checkBox = (ImageView) activity.findViewById(R.id.iv_checkbox);
		itemViews = new ArrayList();
		// Media type 0 hides the selection checkbox for every page.
		if( PhotoListActivity.mediaType == 0 )
			checkBox.setVisibility(View.INVISIBLE);
	}

	View.OnClickListener	selectListener		= new SelectToggleListener(this);

	View.OnClickListener	pageClickListener	= new ImageSelectClickListener(this);

	public static void playClickAnimation(View view)
	{
		// Scales from 70% to full size around the view's centre over 100 ms, a short press
		// feedback used by the checkbox listener.
		final Animation animation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		view.startAnimation(animation);
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object)
	{
		// Pages are the ZoomImageView instances returned by instantiateItem, so the cast holds.
		container.removeView((ZoomImageView) object);
	}

	@Override
	public final int getCount()
	{
		return activity.recordNowAlbum == PhotoActivity.ALL_ALBUMS ? paths.size() : album.thumbnails.size();
	}

	@Override
	public final int getItemPosition(Object object)
	{
		// POSITION_NONE makes the pager discard and rebuild every page on notifyDataSetChanged, so
		// changes to the lists show at once.
		return POSITION_NONE;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position)
	{
		String file;
		ZoomImageView iv = new ZoomImageView(activity);
		iv.setLayoutParams(layoutParams);
		iv.setScaleType(ImageView.ScaleType.MATRIX);
		iv.setListener(activity.viewPager);
		if( activity.recordNowAlbum == PhotoActivity.ALL_ALBUMS )
		{
			checkBox.setOnClickListener(selectListener);
			file = (String) paths.get(position);
		}
		else
		{
			checkBox.setOnClickListener(pageClickListener);
			file = ((MediaInfo) album.thumbnails.get(position)).path;
		}
		// The checkbox is shared, so its tag ends up as the position of whichever page was created
		// last, which can be a neighbour of the visible page.
		checkBox.setTag(position);
		iv.setTag(checkBox);
		iv.setId(position);

		final ImageSizing mImageLoader = activity.imageLoader;
		ImageRequest request = new ImageRequest();
		request.rotation = 0;
		request.diskCacheStrategy = DiskCacheStrategy.NONE;

		// Read only the image dimensions without decoding the bitmap
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		request.width = options.outWidth;
		request.height = options.outHeight;

		request = ImageSizing.downsample(request);
		OfflineService.imageCache.load(file, iv, request, null);

		container.addView(iv);
		return iv;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
