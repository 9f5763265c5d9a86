/*
 * Holds load settings as public mutable fields. -1 marks an unset size bound, and disk caching
 * defaults to DiskCacheStrategy.ALL.
 */
package gs.molo.moloapp.image.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.okhttp.MultipartBuilder;

public final class LoadOptions {
    public int minWidth   = -1;
    public int minHeight  = -1;
    public int cropMode   = 0;
    public int scaleMode  = 0;
    public MultipartBuilder requestBody = null;
    public String url = "";
    public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
    public int maxWidth   = -1;
    public int maxHeight  = -1;
}
