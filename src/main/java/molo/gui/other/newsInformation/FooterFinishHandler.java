/*
 * Posted by finishLoadMore while the footer is still pulled out: on delivery it marks the layout
 * finished (state 5) and restarts the bounce-back ticks.
 */
package molo.gui.other.newsInformation;

import android.os.Handler;
import android.os.Message;

final class FooterFinishHandler extends Handler {

	final PullToRefreshLayout layout;

	FooterFinishHandler(PullToRefreshLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void handleMessage(Message msg) {
		layout.setState(5);
		layout.scheduler.start();
	}

}
