/*
 * Builds and starts Glide image requests into an ImageView. The load method picks a path: a model
 * without a slash is a numeric resource id, a model with a slash is a URL loaded with no disk
 * cache, and a non-null options.fallback goes through ImageModel so OkHttpDataFetcher posts that
 * body. Each path applies the same sizing, drawable, scaling and shape options and then attaches a
 * listener that reports to the LoadCallback.
 */
package gs.molo.moloapp.image.Glide;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;

import molo.appr.OfflineService;

public final class ImageLoader {
    /**
     * One RequestManager is taken from the context in OfflineService.instance at construction, so
     * that instance must already be set.
     */
    RequestManager requestManager;
    public ImageLoader() {
        requestManager = Glide.with(OfflineService.instance);
    }

    // A value of 90 or more crops to a circle, any smaller positive value rounds the corners
    private static DrawableRequestBuilder applyTransformations(DrawableRequestBuilder imageRequest, ImageRequest options) {
        // For example, rotation 12 gives a RoundedCornersTransformation with radius 12 times the
        // display density, and 0 or less leaves the request unchanged.
        if (options.rotation >= 90) {
            imageRequest.transform(new CircleCropTransformation(OfflineService.instance));
        } else if (options.rotation > 0) {
            imageRequest.transform(new RoundedCornersTransformation(OfflineService.instance, options.rotation));
        }
        // only set one transformation
        return imageRequest;
    }

    public final void load(String model, ImageView imageView, LoadCallback callback, ImageRequest options) {
        if (options.fallback == null) {
            // No slash means the model is a resource id string such as "123", and Integer.parseInt
            // throws NumberFormatException for non-numeric text.
            if (!model.contains("/")) {
                int mipmapId = Integer.parseInt(model);
                DrawableRequestBuilder imageRequest = requestManager.load(mipmapId);
                imageRequest.crossFade();
                if (imageView instanceof NetworkImageView) {
                    NetworkImageView one = (NetworkImageView) imageView;
                    // A NetworkImageView's own target size is used only when both sides exceed 1,
                    // and otherwise Glide sizes from the view.
                    if (one.targetWidth > 1 && one.targetHeight > 1) {
                        imageRequest.override(one.targetWidth, one.targetHeight);
                    }
                }

                if (!options.crossFade) {
                    imageRequest.dontAnimate();
                }

                // -1 marks the error or placeholder resource as unset, here and in the other
                // paths.
                if (options.errorRes != -1) {
                    imageRequest.error(options.errorRes);
                }

                if (options.placeholderRes != -1) {
                    imageRequest.placeholder(options.placeholderRes);
                }

                // loadMode 0 selects centerCrop, and any other value selects fitCenter.
                if (options.loadMode == 0) {
                    imageRequest.centerCrop();
                } else {
                    imageRequest.fitCenter();
                }

                imageRequest.listener(new CallbackListener(this, callback));

                applyTransformations(imageRequest, options);

                imageRequest.into(imageView);
                return;
            }

            // URL requests skip the disk cache, and the options.tag signature makes a changed tag
            // miss the memory cache for the same URL.
            DrawableRequestBuilder imageRequest = requestManager.load(model)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new StringSignature(options.tag));

            if (imageView instanceof NetworkImageView) {
                NetworkImageView one = (NetworkImageView) imageView;
                if (one.targetWidth > 1 && one.targetHeight > 1) {
                    imageRequest.override(one.targetWidth, one.targetHeight);
                }
            } else if (options.width > 1 && options.height > 1){
                imageRequest.override(options.width, options.height);
            }

            if (options.errorRes != -1) {
                imageRequest.error(options.errorRes);
            }

            if (options.placeholderRes != -1) {
                imageRequest.placeholder(options.placeholderRes);
            }

            if (!options.crossFade) {
                imageRequest.dontAnimate();
            }

            if (options.loadMode == 0) {
                imageRequest.centerCrop();
            } else {
                imageRequest.fitCenter();
            }

            imageRequest.crossFade();

            applyTransformations(imageRequest, options);

            // aspectRatio is Glide's thumbnail size multiplier, so 0.25 also loads a quarter-size
            // preview, and -1 skips it.
            if (options.aspectRatio != -1) {
                imageRequest.thumbnail(options.aspectRatio);
            }

            imageRequest.listener(new CallbackListener(this, callback));
            imageRequest.into(imageView).onStop();
        } else {
            // This path caches source and result on disk. The key comes from ImageModel.getKey
            // through the fetcher's id, plus the options.tag signature.
            ImageModel imageModel = new ImageModel(options);
            // DiskCacheStrategy.ALL
            DrawableRequestBuilder imageRequestModel = requestManager
                    .from(ImageModel.class)
                    .diskCacheStrategy(
                            DiskCacheStrategy.ALL
                    )
                    .load(imageModel)
                    .signature(new StringSignature(options.tag));
            if (imageView instanceof NetworkImageView) {
                NetworkImageView one = (NetworkImageView) imageView;
                if (one.targetWidth > 1 && one.targetHeight > 1) {
                    imageRequestModel.override(one.targetWidth, one.targetHeight);
                }
            }
            if (options.errorRes != -1) {
                imageRequestModel.error(options.errorRes);
            }

            if (options.placeholderRes != -1) {
                imageRequestModel.placeholder(options.placeholderRes);
            }

            if (!options.crossFade) {
                imageRequestModel.dontAnimate();
            }
            imageRequestModel.crossFade();
            if (options.loadMode == 0) {
                imageRequestModel.centerCrop();
            } else {
                imageRequestModel.fitCenter();
            }

            applyTransformations(imageRequestModel, options);

            // ExpiredListener passes the callback a message that depends on whether the fetcher
            // set the model's expired flag.
            imageRequestModel.listener(new ExpiredListener(this, callback));

            imageRequestModel.into(imageView);
        }
    }
}
