/*
 * Reports a failed sticker image load.
 */
package molo.chathistory;

import gs.molo.moloapp.image.Glide.LoadCallback;
import molo.DataStructure.MsgRecord;

final class StickerDownloadCallback extends LoadCallback {

	final ChatHistoryAdapter outer;
	final MsgRecord message;
	final ChatMediaViewHolder holder;

	StickerDownloadCallback(ChatHistoryAdapter out, MsgRecord msg, ChatMediaViewHolder holder) {
		outer = out;
		message = msg;
		this.holder = holder;
	}
	@Override
	public void onFailure(String reason) {
		// The failure may arrive off the UI thread, so the view change is posted to the activity's
		// UI thread.
		outer.activity.runOnUiThread(new StickerStatusRunnable(this));
	}
}
