/*
 * Runnable that stores the screen size once: if either saved dimension is still 0, it copies the
 * activity's display metrics into OfflineService and saves them as preferences.
 */
package molo.main;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;

final class ScreenSizeSaveRunnable 
implements Runnable 
{
    final MainActivity activity;

    ScreenSizeSaveRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 尺寸儲存
        int width =(Integer) AppUtils.readPreference(OfflineService.instance, "MoloApp", "ScreenWidth", 0, 2);
        int height =(Integer) AppUtils.readPreference(OfflineService.instance, "MoloApp", "ScreenHeight", 0, 2);
        // The default 0 means "never saved"; once both values are non-zero, this does nothing and
        // leaves OfflineService.screenWidth and screenHeight untouched.
        if(width==0 || height==0){
            // Sizes of 100 px or less are taken as not yet measured and are skipped, so a later
            // run can try again; 720x1280 would be saved, 80x1280 would not.
            if(activity.displayMetrics.widthPixels>100 && activity.displayMetrics.heightPixels>100){
                OfflineService.screenHeight=activity.displayMetrics.heightPixels;
                OfflineService.screenWidth=activity.displayMetrics.widthPixels;
                AppUtils.putPreference(OfflineService.instance, "MoloApp", "ScreenWidth", OfflineService.screenWidth, 2);
                AppUtils.putPreference(OfflineService.instance, "MoloApp", "ScreenHeight", OfflineService.screenHeight, 2);
            }
        }
    }
}
