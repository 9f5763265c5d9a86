package molo.molophotobrowse.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the album photo screen (layout zoom_image, id vp_myViewPager); its pages are
 * ZoomImageViews that PageChangeListener resets when the page changes.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
