/*
 * Builds the scaled pieces of a combined shortcut icon. Each loaded bitmap, or the fallback
 * sourceBitmap on error, is scaled to size by size and appended to the shared bitmaps list. When
 * that list's length equals the length of expectedBitmaps, the owner's saveCombinedIcon is called
 * with it. Several callbacks sharing one list therefore trigger the save when the one that fills
 * the list reports.
 */
package molo.setting;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.List;

import gs.molo.moloapp.image.ImageCallback;

final class BitmapScaleCallback implements ImageCallback {

    final CreateShortCutActivity owner;
    /**
     * Target edge in pixels. The scale factors are size over width and size over height, so a 200
     * by 100 bitmap at size 50 gets 0.25 by 0.5 and becomes 50 by 50.
     */
    final int size;
    final List bitmaps;
    final List expectedBitmaps;
    final Bitmap sourceBitmap;

    BitmapScaleCallback(CreateShortCutActivity owner, int size,
            List bitmaps, List expectedBitmaps, Bitmap sourceBitmap) {
        this.owner = owner;
        this.size = size;
        this.bitmaps = bitmaps;
        this.expectedBitmaps = expectedBitmaps;
        this.sourceBitmap = sourceBitmap;
    }

    @Override
    public final void onError() {
        if (sourceBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postScale((float) size / (float) sourceBitmap.getWidth(),
                    (float) size / (float) sourceBitmap.getHeight());

            Bitmap b = Bitmap.createBitmap(sourceBitmap, 0, 0,
                    sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                    matrix, true);

            bitmaps.add(b);
        }

        // The save fires only on exact equality, so an error with no sourceBitmap adds nothing and
        // cannot trigger it from this call.
        if (bitmaps.size() == expectedBitmaps.size()) {
            CreateShortCutActivity.saveCombinedIcon(owner, bitmaps);
        }
    }

    @Override
    public final void onLoaded(Bitmap bitmap) {

        Bitmap scaledBitmap = null;
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postScale((float) size / (float) bitmap.getWidth(),
                    (float) size / (float) bitmap.getHeight());

            scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);

            bitmaps.add(scaledBitmap);
        }

        if (bitmaps.size() == expectedBitmaps.size()) {
            CreateShortCutActivity.saveCombinedIcon(owner, bitmaps);
        }
    }

}
