/*
 * Reads a scanned QR code from the launch extras and asks the membership card API to apply for
 * that card, passing a callback that receives this activity. If there are no extras, or no
 * "qrcode" string, it opens the main screen instead. If the current user's molo id is zero, it
 * first starts the root screen with request code 1 and does not apply. onActivityResult closes
 * this activity when request code 1 or 2 comes back.
 */
package molo.membershipcard;

import android.content.Intent;
import android.os.Bundle;

import molo.appr.MoloRoot;
import molo.appr.OfflineService;
import molo.appr.moloProcActivity;
import molo.main.MainActivity;

public class ApplyCardActivity extends moloProcActivity {

	/**
	 * Set to this in onCreate; onActivityResult finishes through this reference.
	 */
	ApplyCardActivity activity;

	String message = "";
	int state = 0;
	String cardType = "";
	
	
	/**
	 * Starts the main screen but does not finish this activity; each caller returns right after.
	 */
	final void goToMain() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		switch(requestCode) {
		case 1:
			activity.finish();
			break;
		case 2:
			activity.finish();
		    break;
		default:
			break;
		}
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		Bundle bundle = getIntent().getExtras();
		
		if(bundle == null) {
			goToMain();
			return;
		}
		if (bundle.getString("qrcode")==null) {
			goToMain();
			return;
		}
		
		final String qrcode = bundle.getString("qrcode");
		// Bundle.getString gives null when "type" is absent, so cardType can be null.
		cardType = bundle.getString("type");
		
		// 未建立綁定
		if (OfflineService.getInstance().account.getUser().getMoloid() == 0) {
			// Request code 1 ties this launch to the finish branch in onActivityResult.
			Intent intent=new Intent();
	    	intent.setClass(activity, MoloRoot.class);
	    	activity.startActivityForResult(intent,1);
	    	return;
		}
		
		// Apply for the card identified by the scanned QR code
    	OfflineService.instance.api.membershipCard.applyCard(qrcode, new ApplyCardCallback(this));
	}
}
