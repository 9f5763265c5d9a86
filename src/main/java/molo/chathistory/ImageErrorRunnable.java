/*
 * Shows an image-load error on a row and runs on the UI thread by way of ImageLoadCallback. It
 * reveals the overlay, picks the mine or you frame by comparing the message's sender with the
 * signed-in user's id, and sets the error icon.
 */
package molo.chathistory;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;

final class ImageErrorRunnable implements Runnable {
    final ImageLoadCallback callback;

    ImageErrorRunnable(ImageLoadCallback imageloadcallback) {
        callback = imageloadcallback;
    }

    @Override
    public final void run() {
        callback.holder.overlayLayout.setVisibility(View.VISIBLE);
        if (callback.transfer.senderMoloId == OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid()) {
            callback.holder.overlayLayout.setBackgroundResource(R.drawable.frame_message_mine);
        } else {
            callback.holder.overlayLayout.setBackgroundResource(R.drawable.frame_message_you);
        }
        callback.holder.videoIcon.setImageResource(R.drawable.icon_img_error);
    }
}
