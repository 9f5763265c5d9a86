/*
 * Wraps an ImageRequest as a Glide model for the fallback path. Its key is the URL joined with the
 * cache key, and it carries an expired flag that OkHttpDataFetcher writes and ExpiredListener
 * reads.
 */
package gs.molo.moloapp.image.Glide;

import gs.molo.moloapp.image.ImageRequest;

public class ImageModel {
    private ImageRequest options;
    private String key;
    private boolean expired = false;
    public ImageModel(ImageRequest options) {
        this.options = options;
        // For example, url "a" and cacheKey "b" give key "ab".
        this.key = options.url + options.cacheKey;
    }

    public final String getKey() {
        return key;
    }

    public final void setExpired(boolean flag) {
        expired = flag;
    }

    public final ImageRequest getOptions() {
        return options;
    }

    public final boolean getExpired() {
        return expired;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageModel that = (ImageModel) o;
        // Equality uses only the key, so two requests with the same url and cacheKey count as the
        // same model in ModelCache lookups.
        return key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return options.hashCode();
    }
}
