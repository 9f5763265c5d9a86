/*
 * Retry button handler: reruns the first-page request, which hides the list until a result
 * arrives.
 */
package molo.gui.other.newsInformation;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

	final NewInformationActivity activity;
	
	RetryClickListener(NewInformationActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.requestNews();
	}

}
