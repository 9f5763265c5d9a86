/*
 * Runs when the crop is confirmed: asks the crop view for the cropped bitmap, saves it as a
 * temporary file and finishes the activity on every branch. The crop type chooses what happens to
 * the saved image: one branch compresses an image file and passes it to the sticker model, the
 * other returns the saved path to the caller in the result intent under "pic". When the view
 * yields no bitmap, the activity finishes with an empty result intent.
 */
package molo.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import gs.molo.moloapp.os.FileUtils;

import java.io.File;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.media2.MediaUtils;

final class CropSaveTask implements Runnable {

    final ConfirmClickListener listener;

    CropSaveTask(final ConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        final Bitmap cropped = this.listener.activity.cropView.getCroppedBitmap();

        if (cropped != null) {
            final String path = CropImageActivity.saveTempBitmap(cropped);
            // The bitmap is recycled as soon as it has been written, so nothing after this line
            // may draw or read it.
            cropped.recycle();

            // Crop type 2 is the photo-paste path (own stickers): the result is compressed to at
            // most 240x240 and added as a photo paste, and no result intent is set.
            if (listener.activity.cropType == 2) {
                final String temppath = Environment.getExternalStorageDirectory() + "/crop.png";

                // The destination file name comes from the current user's MoloKey and the current
                // time in milliseconds.
                final String avatarTmpPath = FileUtils.getPhotoPasteImagePath(OfflineService.model.selfManager.getUserInfo()
                                .getMoloKey(),
                        System.currentTimeMillis());
                final File avater = new File(avatarTmpPath);
                final File tmp = new File(temppath);
                // The image is compressed into the destination at no more than 240 by 240, and the
                // source file is deleted afterwards.
                MediaUtils.compressImageToFile(tmp, avater, 240, 240);
                AppUtils.deleteFile(tmp);
                //上傳大頭照
                OfflineService.model.stickerModel.addPhotoPaste(avater);

                this.listener.activity.finish();
            } else {
                final Intent data = new Intent();
                data.putExtra("pic", path);
                this.listener.activity.setResult(Activity.RESULT_CANCELED, data);
                this.listener.activity.finish();
            }
        } else {
            // No cropped bitmap: the activity still closes, with an intent that carries no extras.
            final Intent data = new Intent();
            this.listener.activity.setResult(Activity.RESULT_OK, data);
            this.listener.activity.finish();
        }
    }

}
