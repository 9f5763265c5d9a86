/*
 * Decodes images into memory-bounded bitmaps. Both decoders first read only the image bounds, pick
 * a power-of-two sample size with calculateInSampleSize, then decode for real. The resource path
 * then scales the result so its longer side matches the target, while the file path instead
 * rotates it upright from the EXIF orientation tag. Intermediate bitmaps are recycled once a new
 * bitmap replaces them.
 */
package gs.molo.moloapp.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

import molo.appr.OfflineService;

public final class BitmapUtils {

    /**
     * Starts at 1 and only doubles, so the result is a power of two; the second loop keeps
     * doubling until the estimated pixel count is within twice the requested area. Example: a
     * 4000x3000 image with a 1000x1000 request stops the first loop at 2, giving 6,000,000 pixels
     * against a 2,000,000 cap, so two more doublings return 8.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth)
                inSampleSize *= 2;
            long totalPixels = height * width / inSampleSize;
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;
            while (totalPixels > totalReqPixelsCap) {
                totalPixels /= 2;
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Maps the file's EXIF orientation to clockwise degrees; a missing file, a missing tag or a
     * read error all fall back to 0. Mirrored orientations count as their rotation alone: flips
     * give 0, transverse 90, transpose 270.
     */
    private static int getExifRotation(String s) {
        int i = 0;
        String exif = "0";
        if (new File(s).exists()) {
            try {
                String orientation = new ExifInterface(s).getAttribute("Orientation");
                if (orientation != null)
                    exif = orientation;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        switch (Integer.parseInt(exif)) {
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                i = 0;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                i = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                i = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                i = 270;
                break;

            default:
                i = 0;
                break;
        }
        return i;
    }

    public static Bitmap decodeResourceScaled(int resId, int targetWidth, int targetHeight) {
        Bitmap b3 = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(OfflineService.instance.getResources(), resId, options);
        // The sample size is computed against the screen width in both dimensions; the targets
        // only steer the scaling below.
        int sampleSize = calculateInSampleSize(options, OfflineService.screenWidth, OfflineService.screenWidth);
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap b1 = BitmapFactory.decodeResource(OfflineService.instance.getResources(), resId, options);
        if (b1 != null) {
            Matrix m = new Matrix();
            float scale;
            // Scales by the longer side: an 800x600 decode with targetWidth 400 gives 0.5 and a
            // 400x300 result, while portrait images are fitted to targetHeight instead.
            if (b1.getWidth() >= b1.getHeight())
                scale = (float) targetWidth / b1.getWidth();
            else
                scale = (float) targetHeight / b1.getHeight();
            m.postScale(scale, scale);
            b3 = Bitmap.createBitmap(b1, 0, 0, b1.getWidth(), b1.getHeight(), m, true);
            // createBitmap can hand back the source itself, so the source is recycled only when a
            // distinct bitmap came back.
            if (b3 != b1 && !b1.isRecycled())
                b1.recycle();
        }
        return b3;
    }

    public static Bitmap decodeFileScaled(String path, int targetWidth, int targetHeight) {
        Bitmap b3 = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Matrix matrix = new Matrix();
        int rotation = getExifRotation(path);
        if (rotation != 0)
            matrix.postRotate(rotation);
        int sampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        b3 = BitmapFactory.decodeFile(path, options);
        // There is no final scaling here: the result is the sampled decode, rotated only when EXIF
        // asks for it, or null if decoding fails.
        if (rotation != 0 && b3 != null) {
            Bitmap rotated = Bitmap.createBitmap(b3, 0, 0, b3.getWidth(), b3.getHeight(), matrix, true);
            if (rotated != b3 && !b3.isRecycled())
                b3.recycle();
            b3 = rotated;
        }
        return b3;
    }

}
