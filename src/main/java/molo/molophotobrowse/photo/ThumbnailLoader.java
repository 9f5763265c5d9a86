/*
 * Runnable that decodes the stored image path when the file exists, is non-empty and useShared is
 * false. It reads the size first, then decodes again subsampled in RGB_565. It always ends by
 * posting the adapter-refresh runnable to the handler.
 */
package molo.molophotobrowse.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.BaseAdapter;

import java.io.File;

public final class ThumbnailLoader implements Runnable {

    /**
     * File.exists is false for a missing path. A null path makes the File constructor throw
     * NullPointerException.
     */
    public static boolean fileExists(String imgPath) {
        File files = new File(imgPath);
        return files.exists();
    }

    /**
     * File.length returns 0 for a missing file as well as an empty one.
     */
    public static long fileLength(String imgPath) {
        File files = new File(imgPath);
        return files.length();
    }

    Runnable update;
    private Handler handler;
    private String imagePath = "";
    private boolean useShared = false;
    BaseAdapter adapter;

    public ThumbnailLoader() {
        super();
        update = new AdapterRefreshRunnable(this);
    }

    @Override
    public void run() {
        String s = imagePath;
        boolean skip = useShared;
        if (fileExists(s) && fileLength(s) != 0L && !skip) {
            BitmapFactory.Options localOptions = new BitmapFactory.Options();
            localOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(s, localOptions);
            // sample size grows by one for every 100 px of the mean side length
            double pixelCount = localOptions.outWidth * localOptions.outHeight;
            double side = Math.sqrt(pixelCount);
            // For example, 4000 x 3000 gives sqrt(12,000,000) ≈ 3464, then 3464 / 100 + 1 = 35.64,
            // truncated to 35.
            int sampleSize = (int) (side / 100 + 1);
            localOptions.inJustDecodeBounds = false;
            // RGB_565 stores two bytes per pixel with no alpha channel.
            localOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            localOptions.inSampleSize = sampleSize;
            BitmapFactory.decodeFile(s, localOptions);
        }
        // Posted even when decoding was skipped, so the adapter refresh happens on every run.
        handler.post(update);
    }
}
