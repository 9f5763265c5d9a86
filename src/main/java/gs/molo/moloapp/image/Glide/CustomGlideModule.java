/*
 * Configures Glide when it is set up. Requests are stored under the R.id.image_custom view tag,
 * decoding prefers ARGB_8888, and ImageModel requests are loaded as InputStreams by
 * ImageModelLoaderFactory.
 */
package gs.molo.moloapp.image.Glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.InputStream;

import molo.appr.R;

public class CustomGlideModule implements GlideModule {

    @Override public void applyOptions(Context context, GlideBuilder builder) {
        ViewTarget.setTagId(R.id.image_custom);
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override public void registerComponents(Context context, Glide glide) {
        // Without this registration, requestManager.from(ImageModel.class) in ImageLoader would
        // have no loader for ImageModel.
        glide.register(ImageModel.class, InputStream.class, new ImageModelLoaderFactory());
    }
}
