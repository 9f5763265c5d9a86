/*
 * Feeds an album's photos into a three-column grid. Each cell reuses a GridViewHolder kept in the
 * view tag and gets padding by column. A check box appears only in media type 1. The cell stores
 * its position in tags that the shared item and check-box listeners read back. Images load through
 * the NetworkImageView with loading and error drawables, and an ImageLoadCallback hides the box
 * and tap handler on failure. Scroll callbacks track the first visible position and hand it to the
 * activity when scrolling stops.
 */
package molo.molophotobrowse.photo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.image.ImageSizing;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

public final class PhotoGridAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    public static void startClickAnimation(View view) {
        // Scales from 70% to full size in both axes. Pivot type 1 is Animation.RELATIVE_TO_SELF,
        // so 0.5 grows the view from its centre, over 100 ms.
        ScaleAnimation scaleanimation = new ScaleAnimation(0.7F, 1.0F, 0.7F, 1.0F, 1, 0.5F, 1, 0.5F);
        scaleanimation.setDuration(100L);
        view.startAnimation(scaleanimation);
    }

    /**
     * One instance of each listener serves every cell. Which photo was hit comes from the tapped
     * view's tags.
     */
    View.OnClickListener itemClickListener;
    View.OnClickListener checkClickListener;
    PhotoActivity activity;
    AlbumInfo photoGroup;
    /**
     * Holds the activity's list object. refreshMediaList re-reads it when the activity has
     * assigned a new list.
     */
    ArrayList selectedPaths;
    private LayoutInflater inflater;
    /**
     * First visible position from the latest onScroll, kept until the scroll goes idle.
     */
    private int scrollPosition;

    public PhotoGridAdapter(Context context, AlbumInfo mediaalbummanager) {
        super();
        itemClickListener = new GridItemClickListener(this);
        checkClickListener = new CheckBoxClickListener(this);
        activity = (PhotoActivity) context;
        inflater = LayoutInflater.from(context);
        photoGroup = mediaalbummanager;
        selectedPaths = activity.selectedPaths;
    }

    public final void refreshMediaList() {
        selectedPaths = activity.selectedPaths;
    }

    @Override
    public final int getCount() {
        return photoGroup.thumbnails.size();
    }

    @Override
    public final Object getItem(int i) {
        // Items are identified by position alone; the photo data is read from
        // photoGroup.thumbnails.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        GridViewHolder gridviewholder;
        // A holder is created only for a freshly inflated cell. Recycled cells reuse the one in
        // their tag.
        if (view == null) {
            view = inflater.inflate(R.layout.gridview_item, viewgroup, false);
            gridviewholder = new GridViewHolder(this, view);
            view.setTag(gridviewholder);
        } else {
            gridviewholder = (GridViewHolder) view.getTag();
        }
        // Outer columns drop the inner-facing padding. For example, position 7 gives 7 % 3 = 1, a
        // middle cell with 1 px on all sides. Position 8 gives 2, a right cell with no left
        // padding.
        if (i % 3 == 0) {
            gridviewholder.imageView.setPadding(1, 1, 0, 1);
        } else if (i % 3 == 1) {
            gridviewholder.imageView.setPadding(1, 1, 1, 1);
        } else {
            gridviewholder.imageView.setPadding(0, 1, 1, 1);
        }
        if (PhotoListActivity.mediaType == 1) {
            gridviewholder.checkBox.setVisibility(View.VISIBLE);
            if (((MediaInfo) photoGroup.thumbnails.get(i)).selected) {
                gridviewholder.checkBox.setImageResource(R.drawable.imagedetail_top_select_btn_down);
            } else {
                gridviewholder.checkBox.setImageResource(R.drawable.imagedetail_top_select_btn_normal);
            }
        } else {
            gridviewholder.checkBox.setVisibility(View.GONE);
        }
        // The activity's selection count is refreshed on every bind, not only after a tap.
        activity.updateSelectCount();
        // Re-tagged on every bind, because recycled boxes would otherwise keep an earlier cell's
        // position.
        gridviewholder.checkBox.setTag(Integer.valueOf(i));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(((MediaInfo) photoGroup.thumbnails.get(i)).path,options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int controllerLength = OfflineService.screenWidth;
        // GridItemClickListener reads this position back.
        gridviewholder.imageView.setTag(R.id.image_tag, Integer.valueOf(i));
        gridviewholder.imageView.setOnClickListener(itemClickListener);
        ImageSizing imageloader = activity.imageLoader;
        String s = ((MediaInfo) photoGroup.thumbnails.get(i)).path;
        // A new callback per bind ties load failure to this holder's current views.
        ImageLoadCallback imageloadcallback = new ImageLoadCallback(this, gridviewholder);
        NetworkImageView networkimageview = gridviewholder.imageView;
        ImageRequest imagerequest = new ImageRequest();
        // No rotation, a loading drawable while pending, and an error drawable if loading fails.
        imagerequest.rotation = 0;
        imagerequest.placeholderRes = R.drawable.icon_loading_64;
        imagerequest.errorRes = R.drawable.icon_img_error;
        networkimageview.load(s, imageloadcallback, imagerequest);
        return view;
    }

    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
        // The second argument is the first visible item, kept until scrolling stops.
        scrollPosition = i;
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i) {
        switch (i) {
            default:
                break;

            // State 0 is SCROLL_STATE_IDLE. The stored position is what ScrollToPositionRunnable
            // passes to setSelection.
            case 0:
                activity.previousPosition = scrollPosition;
                break;
        }
    }

}
