/*
 * Helpers that size ImageRequests to the screen and load NetworkImageViews with loading and error
 * drawables.
 */
package molo.gui.image;

import android.app.Activity;

import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;

import molo.appr.OfflineService;
import molo.appr.R;

public final class ImageSizing {
    Activity activity;

    public ImageSizing(Activity activity) {
        this.activity = activity;
    }

    /**
     * Changes and returns the same request. With a 1080x1920 screen and a 4000x3000 image, the
     * halving loop stays at 1 because 1500 is not above 1920. The 4,147,200 pixel cap then doubles
     * size to 4, and since a side is at least 1024 the divisor is 5, giving 800x600. A 1024x768
     * image that fits still gets divisor 2, giving 512x384.
     */
    public static ImageRequest downsample(ImageRequest request) {

        int divisor;

        int height = request.height;
        int width = request.width;
        int targetWidth = OfflineService.screenWidth;
        int targetHeight = OfflineService.screenHeight;

        int size = 1;
        // Grow the sample size until the image fits the screen, then cap the pixel count at twice the screen's
        if (height > targetHeight || width > targetWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubling continues only while both halves exceed the screen.
            while (halfHeight / size > targetHeight && halfWidth / size > targetWidth) {
                size *= 2;
            }
            long totalPixels = width * height / size;
            long totalReqPixelsCap = targetWidth * targetHeight * 2;
            while (totalPixels > totalReqPixelsCap) {
                totalPixels /= 2;
                size *= 2;
            }
        }
        if (width >= 1024 || height >= 1024) {
            divisor = size + 1;
        } else {
            divisor = size;
        }
        request.width = width / divisor;
        request.height = height / divisor;
        return request;
    }

    public static void loadWithLoadingIcon(String url, NetworkImageView imageView) {
        ImageRequest useLoadingIconOptions = new ImageRequest();
        useLoadingIconOptions.rotation = 0;
        useLoadingIconOptions.placeholderRes = R.drawable.icon_loading_64;
        useLoadingIconOptions.errorRes = R.drawable.icon_img_error;
        imageView.load(url, useLoadingIconOptions);
    }

    /**
     * Square bounds are set on the view before the load starts.
     */
    public static void loadWithSize(String url, NetworkImageView imageView, int sizeBounds) {
        imageView.targetWidth = sizeBounds;
        imageView.targetHeight = sizeBounds;
        loadWithLoadingIcon(url, imageView);
    }
}
