/*
 * Per-page state shared by the adapter and its callbacks: the page's views, local file path, load
 * request, download task and a loaded flag. The flag starts false and is set when the file is
 * found or a download replies.
 */
package molo.gallery;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import gs.molo.moloapp.image.Glide.LoadOptions;
import gs.molo.moloapp.http.request.RequestTask;

final class ImageViewHolder {

    final ChatPhotoAdapter owner;
    FrameLayout itemView;
    ScaleImageView imageView;
    FrameLayout downloadView;
    FrameLayout errorView;
    ProgressBar progressBar;
    Button retryButton;
    String filePath;
    boolean loaded;
    RequestTask downloadHandle;
    /**
     * Pager position of the page, set in instantiateItem.
     */
    int index;
    LoadOptions glideRequest;

    ImageViewHolder(ChatPhotoAdapter owner) {
        this.owner = owner;
        loaded = false;
    }
}
