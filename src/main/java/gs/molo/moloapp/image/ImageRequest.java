/*
 * Carries the per-request options the image loaders read, set by callers through public fields.
 */
package gs.molo.moloapp.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.okhttp.MultipartBuilder;

public final class ImageRequest {

    public int height;
    public int width;
    public String url;
    public Bitmap placeholderBitmap;
    public Bitmap loadedBitmap;
    public boolean centerCrop;
    public int rotation;
    public MultipartBuilder fallback;
    public boolean animate;
    public String tag;
    public int loadMode;
    public float aspectRatio;
    public int priority;
    public boolean memoryCache;
    public int placeholderRes;
    public int errorRes;
    public int fallbackRes;
    public boolean crossFade;
    public DiskCacheStrategy diskCacheStrategy;
    public String cacheKey;
    public String localPath;

    /**
     * -1 marks sizes, aspect ratio and resource ids as unset; memory caching and cross-fade start
     * on, and loadMode starts at 1 until loadInto switches it to 0. localPath, cacheKey and
     * diskCacheStrategy stay null until a caller sets them.
     */
    public ImageRequest() {
        this.width = -1;
        this.height = -1;
        this.url = null;
        this.placeholderBitmap = null;
        this.loadedBitmap = null;
        this.centerCrop = false;
        this.rotation = 0;
        this.fallback = null;
        this.memoryCache = true;
        this.placeholderRes = -1;
        this.errorRes = -1;
        this.fallbackRes = -1;
        this.animate = false;
        this.tag = "";
        this.priority = 2;
        this.crossFade = true;
        this.loadMode = 1;
        this.aspectRatio = -1f;
    }

    /**
     * Makes the requested size square.
     */
    public final void setSize(int size) {
        this.width = size;
        this.height = size;
    }
}
