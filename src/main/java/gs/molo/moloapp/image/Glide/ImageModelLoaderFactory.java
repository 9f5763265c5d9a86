/*
 * Builds ImageModelLoaders that all share one ModelCache of up to 500 entries.
 */
package gs.molo.moloapp.image.Glide;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

public final class ImageModelLoaderFactory implements ModelLoaderFactory {
    private final ModelCache<ImageModel, ImageModel> modelCache = new ModelCache<>(500);

    @Override public ModelLoader build(Context context, GenericLoaderFactory factories) {
        return new ImageModelLoader(modelCache);
    }

    /**
     * Nothing needs to be released, because the cache lives only in this factory.
     */
    @Override public void teardown() {}
}
