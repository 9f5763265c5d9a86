/*
 * Create button of the new-folder dialog: it makes a folder named by the input inside the current
 * directory. On success it saves the folder as the media store path and returns it to the caller.
 */
package molo.chathistory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import molo.app.util.AppUtils;
import molo.appr.R;

final class ConfirmFolderClickListener implements View.OnClickListener {
	ConfirmFolderClickListener(CreateFolderClickListener owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}

	final CreateFolderClickListener owner;
	final EditText input;

	@Override
	public void onClick(View v) {
		String name = input.getText().toString();
		// Empty or blank names such as "   " only show a toast (1 is Toast.LENGTH_LONG) and leave
		// the dialog open for another try.
		if ((name.length() == 0) || ("".equals(name.trim()))) {
			Toast.makeText(owner.activity, owner.activity.getString(R.string.input_Folder_Name), 1).show();
		} else {

			File file = new File(owner.activity.currentPath + "/" + name);

			// An existing name is refused rather than reused. mkdir makes only the last directory,
			// so it fails when currentPath itself does not exist.
			if (!file.exists()) {
				if (file.mkdir()) {
					Toast.makeText(owner.activity, owner.activity.getString(R.string.create_Folder_Succes), 0).show();
					owner.activity.selectedPath = file.getAbsolutePath();

					// Uses the same preference key and "path" result extra as
					// ConfirmPathClickListener, so both ways of choosing end alike.
					AppUtils.savePreference("ChatMediaStorePATH", owner.activity.selectedPath, String.class);
					Intent intent = new Intent();
					intent.putExtra("path", owner.activity.selectedPath);
					owner.activity.activity.setResult(Activity.RESULT_OK, intent);
					owner.activity.finish();
				} else {

					Toast.makeText(owner.activity, owner.activity.getString(R.string.path_Can_Not_Creat_Folder), 1).show();
				}
			} else {

				Toast.makeText(owner.activity, owner.activity.getString(R.string.create_Fail_Name_Repeat), 1).show();
			}

			// Runs for every non-blank name, whether creation worked or not, so the list is
			// reloaded and the dialog closes.
			owner.activity.loadFolder();
			owner.activity.dialog.dismiss();

		}
	}
}
