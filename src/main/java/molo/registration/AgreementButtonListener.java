/*
 * Handles the three buttons of the agreement screen by reading and writing AgreementActivity's
 * fields. Retry reloads the web view and resets the error state, leave finishes with result 1, and
 * continue posts message 15006 to the static OfflineService.model. After that post, continue
 * either opens InputPhoneActivity for a result or, when isForce is set, finishes with result 3.
 */
package molo.registration;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import gs.molo.moloapp.controller.listener.ChildController;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.appr.R;

final class AgreementButtonListener implements View.OnClickListener {

	final AgreementActivity activity;

	AgreementButtonListener(AgreementActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_retry:
			activity.progressDialog.show();
			activity.retryLayout.setVisibility(View.GONE);
			activity.webView.reload();
			activity.agreeCheckBox.setEnabled(true);
			// Clearing pendingAgree lets AgreementWebViewClient.onPageFinished show the web view
			// again once the reload succeeds.
			activity.pendingAgree = false;
			break;

		case R.id.btn_Leave:
			activity.activity.setResult(1);
			activity.activity.finish();
			break;

		case R.id.btn_Continue:
			ChildController childController=activity.offlineService;

            Message msg=MessageFactory.createMessage(15006);
            OfflineService.model.postMessage(msg);
			if (!activity.isForce) {
				Intent intent = new Intent();
				intent.setClass(activity.activity, InputPhoneActivity.class);
                activity.activity.startActivityForResult(intent,
                        2);
			}else{
                activity.activity.setResult(3);
                activity.activity.finish();
            }
			break;
		}
	}
}
