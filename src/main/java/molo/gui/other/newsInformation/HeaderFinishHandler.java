/*
 * Posted by finishRefresh while the header is still pulled out: on delivery it marks the layout
 * finished (state 5) and restarts the bounce-back ticks.
 */
package molo.gui.other.newsInformation;

import android.os.Handler;
import android.os.Message;

final class HeaderFinishHandler extends Handler {

	final PullToRefreshLayout layout;

	HeaderFinishHandler(PullToRefreshLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void handleMessage(Message msg) {
		layout.setState(5);
		layout.scheduler.start();
	}

}
