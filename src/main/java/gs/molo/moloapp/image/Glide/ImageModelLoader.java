/*
 * Turns an ImageModel into an OkHttpDataFetcher, first swapping it for an equal model already held
 * in the shared ModelCache. Without a cache, every model is fetched as given.
 */
package gs.molo.moloapp.image.Glide;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;

public final class ImageModelLoader implements ModelLoader {
    private final ModelCache<ImageModel, ImageModel> modelCache;

    public ImageModelLoader() {
        this(null);
    }

    public ImageModelLoader(ModelCache<ImageModel, ImageModel> modelCache) {
        this.modelCache = modelCache;
    }

    @Override public DataFetcher getResourceFetcher(Object model, int width, int height) {
        ImageModel m = (ImageModel) model;
        if (modelCache != null) {
            // Width and height are always 0, so every requested size shares one cache entry per
            // model key.
            ImageModel cached = (ImageModel) modelCache.get(m, 0, 0);
            if (cached != null) {
                m = cached;
            } else {
                modelCache.put(m, 0, 0, m);
            }
        }
        return new OkHttpDataFetcher(m);
    }
}
