/*
 * Saves a copy of the activity's captureFile on dialog confirm.
 */
package molo.chathistory;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import molo.appr.R;
import molo.util.FileUtils2;

final class SaveFileDialogListener implements DialogInterface.OnClickListener {

	final ChatHistoryActivity activity;
	final String path;
	final EditText input;

	SaveFileDialogListener(ChatHistoryActivity ctx, String path, EditText input) {
		activity = ctx;
		this.path = path;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The new name is taken from the text field as typed and placed under path.
		File destFile = new File(path + "/" + input.getText().toString());
		try {
			// A success toast is shown only after the copy returns. Any exception is only printed,
			// so the user gets no failure message.
			FileUtils2.copyFile(activity.captureFile, destFile);
			Toast.makeText(activity.self,
					activity.getString(R.string.save_As_Success),
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
