/*
 * Keeps the activity's currentPosition and page counter in step with the photo pager. Once
 * scrolling stops on a new page, it resets any zoomed image among the pager's children so those
 * pages come back unzoomed.
 */
package molo.gallery;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

final class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {

    final ChatPhotoDetailActivity activity;

    PhotoPageChangeListener(ChatPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // 0 is the idle scroll state. selectedIndex remembers the page last settled on, so the
        // reset runs once per change of page.
        if (state == 0 && activity.selectedIndex != activity.currentPosition) {
            // Reset zoomed images once the pager has settled on another page
            for (int i = 0; i < 3; i++) {
                // Only child indices 0 to 2 are checked; getChildAt returns null past the child
                // count, which the null check covers.
                FrameLayout child = (FrameLayout) activity.photoPager.getChildAt(i);
                if (child != null) {
                    // Every child must carry the ImageViewHolder tag set in instantiateItem.
                    ImageViewHolder holder = (ImageViewHolder) child.getTag();
                    if (holder.imageView != null && holder.imageView.isScaled()) {
                        holder.imageView.resetToMinScale();
                    }
                }
            }
            activity.selectedIndex = activity.currentPosition;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // During a drag, arg0 is the leftmost visible page, so currentPosition can differ from the
        // page being swiped to until the scroll settles.
        activity.currentPosition = arg0;
    }

    @Override
    public void onPageSelected(int arg0) {
        activity.currentPosition = arg0;
        // The counter shows a 1-based index; page 0 of 5 images reads 1/5.
        activity.countText.setText((arg0 + 1) + "/" + activity.images.size());
    }
}
