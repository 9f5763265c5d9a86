/*
 * Marks a sticker bubble whose image failed to load.
 */
package molo.chathistory;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;

final class StickerStatusRunnable implements Runnable {

	final StickerDownloadCallback holder;

	StickerStatusRunnable(StickerDownloadCallback hold) {
		holder = hold;
	}
	@Override
	public void run() {
		// Messages sent by the own user get the "mine" frame and all others get the "you" frame,
		// compared by molo id.
		if (holder.message.senderMoloId == OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid()) {
			this.holder
					.holder
					.overlayLayout
					.setBackgroundResource(R.drawable.frame_message_mine);
		} else {
			this.holder
					.holder
					.overlayLayout
					.setBackgroundResource(R.drawable.frame_message_you);
		}
		// The video icon is reused to show the error image.
		this.holder.holder.videoIcon.setVisibility(View.VISIBLE);
		this.holder.holder.videoIcon.setImageResource(R.drawable.icon_img_error);
	}
}
