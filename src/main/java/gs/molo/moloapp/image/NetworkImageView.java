/*
 * An image view that loads by URL through the shared OfflineService.imageCache, passing itself as
 * the target.
 */
package gs.molo.moloapp.image;

import android.content.Context;
import android.util.AttributeSet;

import molo.appr.OfflineService;
import molo.gui.utils.RecyclingImageView;

public class NetworkImageView extends RecyclingImageView {

    /**
     * The URL last started on this view; ImageLoader.load compares against it to skip reloading,
     * and an empty string means none yet.
     */
    public String currentUrl = "";
    public int placeholderId = -1;
    public int shape = 1;
    public int radius = 1;
    /**
     * Size the image is loaded at; 0 (or 1) leaves the size to Glide.
     */
    public int targetWidth;
    public int targetHeight;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void load(String url, gs.molo.moloapp.image.Glide.LoadCallback loadCallback, ImageRequest request) {
        OfflineService.imageCache.load(url, this, request, loadCallback);
    }

    public final void load(String url, ImageRequest request) {
        OfflineService.imageCache.load(url, this, request, null);
    }

}
