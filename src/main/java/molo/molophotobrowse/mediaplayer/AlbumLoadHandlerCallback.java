/*
 * Refreshes the album list on the thread that owns the handler when the thumbnail loader sends
 * message code 1.
 */
package molo.molophotobrowse.mediaplayer;

import android.os.Handler;
import android.os.Message;

final class AlbumLoadHandlerCallback implements Handler.Callback {
	final VideoActivity activity;

	AlbumLoadHandlerCallback(VideoActivity videoActivity) {
		this.activity = videoActivity;
	}

	public final boolean handleMessage(Message paramMessage) {
		if (paramMessage.what == 1)
			this.activity.albumAdapter.notifyDataSetChanged();
		// Returns true for every message, including other codes, so the Handler's own
		// handleMessage never runs.
		return true;
	}
}
