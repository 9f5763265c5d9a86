/*
 * Restarts the download for a page. The clicked retry button's tag holds that page's
 * ImageViewHolder, set in instantiateItem.
 */
package molo.gallery;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    final ChatPhotoAdapter adapter;

    RetryClickListener(ChatPhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        ImageViewHolder itemViewHolder = (ImageViewHolder) view.getTag();
        adapter.startDownload(itemViewHolder);
    }
}
