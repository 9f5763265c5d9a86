/*
 * Keeps the pager activity in step with swipes. On each selected page it records the position and
 * updates the counter. In media type 0 it then makes that page's photo the sole selected path;
 * otherwise it refreshes the check box. When scrolling settles on a different page, it resets any
 * animating zoom views.
 */
package molo.molophotobrowse.photo;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import molo.molophotobrowse.MediaInfo;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final MyViewPagerActivity activity;

    PageChangeListener(MyViewPagerActivity myviewpageractivity) {
        super();
        activity = myviewpageractivity;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        // State 0 is ViewPager's idle state. Comparing with savedPosition makes the reset run once
        // per real page change, not on every settle.
        if (i == 0 && activity.savedPosition != activity.position) {
            MyViewPagerActivity myviewpageractivity = activity;
            // the page changed: reset the zoom of the pager's child views
            for (int j = 0; j < 3; j++) {
                // Only the first three children are checked. getChildAt returns null beyond the
                // child count, which the null check covers.
                ZoomImageView zoomimageview = (ZoomImageView) myviewpageractivity.viewPager.getChildAt(j);
                if (zoomimageview != null && zoomimageview.isAnimating()) {
                    zoomimageview.resetToFit();
                }
            }

            // Recording the settled page stops the next idle event from resetting zoom again.
            activity.savedPosition = activity.position;
        }
    }

    @Override
    public final void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public final void onPageSelected(int i) {
        // The position is stored before the counter and selection use it.
        activity.position = i;
        activity.updateCounter(i);
        if (PhotoListActivity.mediaType == 0) {
            activity.selectedPaths.clear();
            ArrayList arraylist = activity.selectedPaths;
            String s = ((MediaInfo) activity.album.thumbnails.get(i)).path;
            arraylist.add(s);
            return;
        } else {
            activity.updateCheckbox(i);
            return;
        }
    }
}
