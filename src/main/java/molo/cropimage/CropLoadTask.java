/*
 * Background half of image loading: decodes the file at path, scaled to the screen size, into the
 * activity's bitmap, then posts CropApplyTask to the activity's main handler so the view is
 * updated on that thread.
 */
package molo.cropimage;

import gs.molo.moloapp.image.BitmapUtils;

import molo.appr.OfflineService;

final class CropLoadTask implements Runnable {

    final CropImageActivity activity;
    final String path;

    CropLoadTask(final CropImageActivity activity, final String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void run() {
        this.activity.bitmap = BitmapUtils.decodeFileScaled(this.path, OfflineService.screenWidth,
                OfflineService.screenHeight);
        this.activity.mainHandler.post(new CropApplyTask(this));
    }

}
