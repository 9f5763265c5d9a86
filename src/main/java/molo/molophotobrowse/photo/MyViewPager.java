/*
 * Turns the two page callbacks into toggles for touch interception: onCancel stops the pager from
 * taking touches from its page, and onConfirm lets it take them again.
 */
package molo.molophotobrowse.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the album photo screen (layout zoom_image, id vp_myViewPager); its pages are
 * ZoomImageViews that PageChangeListener resets when the page changes. Each page reports to it
 * (ZoomImageView.setListener): a move on the image keeps the pager from taking the touch, and the
 * image reaching its edge hands the swipe back to the pager.
 */
public class MyViewPager extends ViewPager implements SelectionCallback {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCancel() {
        // Sets the flag on this pager and up its parents, so the image keeps the gesture instead
        // of the pager paging.
        requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onConfirm() {
        // Clears the flag; Android also resets it at the start of each new gesture.
        requestDisallowInterceptTouchEvent(false);
    }
}
