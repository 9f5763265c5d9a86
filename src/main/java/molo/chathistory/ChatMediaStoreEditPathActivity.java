/*
 * Shows the folder where chat media are saved and lets the user change it. onCreate reads the
 * "ChatMediaStorePATH" preference, falling back to the external storage directory plus "/moLoApp",
 * and wires the edit and open buttons to OpenFilesClickListener and OpenSavePathClickListener. A
 * result for request 0 carries the chosen directory as "path" and shows it in the label.
 */
package molo.chathistory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;

public class ChatMediaStoreEditPathActivity extends moloActivity {

	ChatMediaStoreEditPathActivity self;
	Button editPathButton, goPathButton;
	TextView currentPathText;
	/**
	 * Empty until onCreate loads the saved or default path.
	 */
	String currentPath = "";
	FrameLayout rootView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// Only the field and the label change here; this method writes no preference.
				currentPath = data.getStringExtra("path");
				currentPathText.setText(currentPath);
				Toast.makeText(self, OfflineService.instance.getString(R.string.string_changeSussce),
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		self = this;
		
		rootView = (FrameLayout) self.getLayoutInflater().inflate(R.layout.chat_mediastore_selectpath_activity, null);

		editPathButton = (Button) rootView.findViewById(R.id.btn_edit_path);
		editPathButton.setOnClickListener(editPathListener);

		goPathButton = (Button) rootView.findViewById(R.id.btn_gosavepath);
		goPathButton.setOnClickListener(goPathListener);

		currentPathText = (TextView) rootView.findViewById(R.id.tv_nowsavepath);

		currentPath = (String) AppUtils.getPreference("ChatMediaStorePATH",
				Environment.getExternalStorageDirectory().getPath() + "/moLoApp", String.class);
		currentPathText.setText(currentPath);

		TextView title = (TextView) rootView.findViewById(R.id.tv_title);
		title.setText(OfflineService.instance.getString(R.string.string_title));
		
		setView(rootView);

	}

	private View.OnClickListener editPathListener = new OpenFilesClickListener(this);

	private View.OnClickListener goPathListener = new OpenSavePathClickListener(this);
}
