/*
 * Shows the user's owned stickers, with a photo paste row first, plus edit and store buttons.
 * onCreate inflates the layout, attaches a MyEmotionAdapter and wires both buttons to one shared
 * click listener. The adapter reads the sticker model on every call, so onResume only has to
 * notify it for the list to reflect changes made on other screens.
 */
package molo.emotion;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;

public class MyEmotionActivity extends moloActivity {
	MyEmotionAdapter adapter;
	LinearLayout rootView;
	Button editButton;
	FrameLayout storeLayout;
	Button storeButton;
	ListView listView;
	/**
	 * Read from the launching intent's extras and left false when no extras are passed.
	 */
	boolean fromSetting = false;
	Activity app = null;

	public void refreshAdapter(){
		adapter.notifyDataSetChanged();
	}
	/**
	 * A single listener instance serves both editButton and storeButton.
	 */
	View.OnClickListener clickListener=new MyEmotionClickListener (this);
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		app = this;
		rootView = (LinearLayout) app.getLayoutInflater()
				.inflate(R.layout.myemotion_activity, null);
		((TextView)rootView.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_MyEmotion));
		editButton = (Button) rootView.findViewById(R.id.btn_MyEmotionEdit);
		listView = (ListView) rootView.findViewById(R.id.lv_EmotionGroup);
		storeLayout=(FrameLayout) rootView.findViewById(R.id.fl_emotionStore);
		storeButton=(Button) rootView.findViewById(R.id.btn_EmotionStore);
		adapter = new MyEmotionAdapter(this);
		listView.setAdapter(adapter);
		Bundle bundle = this.getIntent().getExtras();
		// getExtras() can be null when the activity starts without extras, and this check skips
		// the read in that case.
		if (bundle != null){
			fromSetting = bundle.getBoolean("fromSetting");
		}
		editButton.setOnClickListener(clickListener);
		storeButton.setOnClickListener(clickListener);
		setView(rootView);

	}

	protected void onPause() {
		super.onPause();

	}

	protected void onResume() {
		super.onResume(); 
		// Redraws so the count and rows pick up stickers added, removed or reordered while this
		// screen was hidden.
		adapter.notifyDataSetChanged();
	}

}
