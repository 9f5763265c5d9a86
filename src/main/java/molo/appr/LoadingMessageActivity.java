/*
 * A full-screen waiting panel that shows a title and a message from the intent over a background
 * image. It returns result 1 when the user presses back and result 2 when finishWithSuccess is
 * called. The background is either the bundled login image or the next entry of a stored rotation,
 * whose index is saved in preferences.
 */
package molo.appr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import molo.app.util.AppUtils;
import molo.util.MoloUtils;

public class LoadingMessageActivity extends baseActivity {
	Activity activity;
	LinearLayout panel; 
	TextView titleView;
	TextView messageView;
	LinearLayout loadingView;
	Drawable background;

	/**
	 * Closes with result code 2, while back closes with 1, so the starting activity can tell the
	 * two apart.
	 */
	public final void finishWithSuccess() {
		activity.setResult(2);
		activity.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		activity.setResult(1);
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;

		// The panel is inflated with no parent and only becomes the content view at the end of
		// onCreate, after its background and texts are set.
		panel = (LinearLayout) getLayoutInflater().inflate(R.layout.loginmsg_panel, null);
		titleView = (TextView)panel.findViewById(R.id.lbl_step);
		messageView = (TextView)panel.findViewById(R.id.lbl_step_message);
		loadingView = (LinearLayout)panel.findViewById(R.id.img_loadinger);

		// The bundled login_bg, loaded at 480 by 800, stays as the background unless a rotation
		// image below replaces it.
		Bitmap bmp = AppUtils.loadScaledBitmap(R.drawable.login_bg,480,800);
		background= new BitmapDrawable(bmp);
		panel.setBackgroundDrawable(background);	

		// rotate through the downloaded loading backgrounds
		int sn = (Integer)AppUtils.readPreference(this, "MoloApp", "StartLoadingBackSn", 0, 2);
		// A stored index of 0 skips the rotation. Otherwise it is a 1-based position in the list
		// of numbers parsed from the file at AppConfig.accessToken.
		if(sn != 0)
		{
			File f = new File(molo.app.util.AppConfig.accessToken);
			if(f.exists())
			{
				List<Integer> L = MoloUtils.parseIntList(molo.app.util.AppConfig.accessToken);
				// An index past the end of the list wraps to 1, so index 5 with three entries
				// picks the first entry.
				if(sn > L.size())
					sn = 1;
				int bSn = MoloUtils.parseIntList(molo.app.util.AppConfig.accessToken).get(sn - 1);
				// The chosen number is appended to AppConfig.loginToken to form the image path.
				// The index is stored only when that file exists, so a missing image leaves the
				// saved index unchanged.
				String filePath = molo.app.util.AppConfig.loginToken + bSn;
				if((new File(filePath)).exists())
				{
					bmp = AppUtils.loadBitmap(filePath,480,800);
					panel.setBackgroundDrawable(new BitmapDrawable(bmp));
					
					// Advances with wrap-around for the next launch: with entries [4,7,9] and
					// index 3, image 9 is shown and 1 is stored.
					if(++sn > L.size())
						sn = 1;
					AppUtils.putPreference(this, "MoloApp", "StartLoadingBackSn", sn, 2);
				}
			}
		}

		// The extras "Title" and "Content" replace the layout's texts only when they are present.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String title = extras.getString("Title");
			String message = extras.getString("Content");
			if (title !=null) {
				titleView.setText(title);
			}
			if (message !=null) {
				messageView.setText(message);
			}
		}

		setContentView(panel);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		System.out.println("我註冊Loading 的接收器");
	}
}
