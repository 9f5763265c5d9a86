/*
 * Entry point for image loading. The static loadInto sends decoded bitmaps to an ImageCallback
 * through Glide, while the instance load methods show images in an ImageView by picking a URL and
 * an ImageRequest and delegating to the Glide-package loader. A NetworkImageView also remembers
 * its current URL so a repeat load of the same URL is skipped.
 */
package gs.molo.moloapp.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import gs.molo.moloapp.image.Glide.ImageModel;

import java.io.File;

import molo.appr.OfflineService;
import molo.appr.R;

public final class ImageLoader {

    gs.molo.moloapp.image.Glide.ImageLoader glideLoader;
    public ImageRequest defaultOptions;

    public ImageLoader() {
        defaultOptions = new ImageRequest();
        glideLoader = new gs.molo.moloapp.image.Glide.ImageLoader();
    }

    /**
     * An ImageRequest goes through the ImageModel loader after its loadMode is forced to 0, which
     * changes the caller's object; any other data is loaded directly with a fixed signature
     * string. Both are resized to width by height.
     */
    public static void loadInto(Object data, int width, int height, ImageCallback imageCallback) {
        BitmapTarget target = new BitmapTarget(imageCallback);
        if (data instanceof ImageRequest) {
            ImageRequest request = (ImageRequest) data;
            request.loadMode = 0;
            ImageModel imageModel = new ImageModel(request);
            Glide.with(OfflineService.instance)
                    .from(ImageModel.class)
                    .asBitmap()
                    .load(imageModel)
                    .override(width, height)
                    .into(target);

        } else {
            Glide.with(OfflineService.instance)
                    .load(data)
                    .asBitmap()
                    .signature(new StringSignature("gallery"))
                    .override(width, height)
                    .into(target);

        }
    }

    public final void load(String url, ImageView imageView) {
        load(url, imageView, null, null);
    }

    public final void load(String url, ImageView imageView, ImageRequest option) {
        load(url, imageView, option, null);
    }

    public final void load(String url, ImageView imageView, ImageRequest imageRequest, gs.molo.moloapp.image.Glide.LoadCallback loadCallback) {
        // Falling back here means changes made below, such as clearing fallback, land on the
        // shared defaultOptions.
        if (imageRequest == null)
            imageRequest = defaultOptions;
        if (imageView instanceof NetworkImageView) {
            NetworkImageView networkImageView = (NetworkImageView) imageView;
            // An empty currentUrl never matches, so a view's first load always proceeds.
            if (!networkImageView.currentUrl.isEmpty() && networkImageView.currentUrl.equals(url))
                return;
            imageView.setImageResource(R.drawable.transparent);
            networkImageView.currentUrl = url;
        }
        // With a request URL, a missing file at localPath loads the request's own url, or a null
        // URL when a fallback is set; an existing file clears the fallback and loads the url
        // argument.
        if (imageRequest.url != null) {
            File imageFile = new File(imageRequest.localPath);
            if (!imageFile.exists()) {
                if (imageRequest.fallback == null) {
                    glideLoader.load(imageRequest.url, imageView, loadCallback, imageRequest);
                } else {
                    glideLoader.load(null, imageView, loadCallback, imageRequest);
                }
            } else {
                imageRequest.fallback = null;
                glideLoader.load(url, imageView, loadCallback, imageRequest);
            }
        } else {
            glideLoader.load(url, imageView, loadCallback, imageRequest);
        }
    }

}
