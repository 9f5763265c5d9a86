/*
 * Hands the crop to the activity's worker handler so the save runs off the click, passing itself
 * so CropSaveTask can reach the activity.
 */
package molo.cropimage;

import android.view.View;

/**
 * Confirm button of the crop screen: crops and saves on the worker thread (CropSaveTask), which
 * then finishes the activity.
 */
final class ConfirmClickListener implements View.OnClickListener {

    final CropImageActivity activity;

    ConfirmClickListener(final CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // Disabled first so a second tap cannot queue another save while one is pending.
        view.setEnabled(false);
        this.activity.workerHandler.post(new CropSaveTask(this));
    }
}
