/*
 * Handles clicks on the file screen's toolbars and title buttons, dispatching on view id; every
 * click is ignored while FilesActivity.canTouch is false. Cut and copy only arm the operation by
 * swapping toolbars, with copy also setting isLoading. Paste then either moves directly or starts
 * a copy thread, depending on that flag. Delete, rename and new-folder open dialogs whose
 * listeners do the file work. Other ids go up a folder, save, interrupt the worker thread or close
 * with result code 1.
 */
package molo.molophotobrowse.fileslist;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import molo.appr.R;

final class ToolbarClickListener implements
		View.OnClickListener {
	final FilesActivity activity;

	ToolbarClickListener(FilesActivity activity) {
		this.activity = activity;
	}

	/**
	 * Builds the new-folder dialog. OK sits in the negative slot and cancel in the neutral one,
	 * the same layout rename uses.
	 */
	private void showNewFolderDialog() {
		final EditText nameInput = new EditText(
				activity);
		nameInput.setHint(activity
				.getString(R.string.input_Folder_Name));
		nameInput.setText("");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity
				.getString(R.string.create_Folder));
		builder.setView(nameInput);
		builder.setNegativeButton(
				activity.getString(R.string.OK),
				new CreateFolderClickListener(this, nameInput));
		builder.setNeutralButton(
				activity.getString(R.string.cancel), null);
		builder.create()
				.show();
	}

	@Override
	public final void onClick(View p1) {
		if (FilesActivity.canTouch) {
			switch (p1.getId()) {
			case R.id.bar_crop:
				// Cut leaves isLoading false, so the next paste moves instead of copying.
				if (activity.isMoveMode) {
					activity.pathBar1
							.setVisibility(View.INVISIBLE);
					activity.pathBar2
							.setVisibility(View.VISIBLE);
					activity.isMoveMode = false;
				}
				break;

			case R.id.bar_copy:
				if (activity.isMoveMode) {
					activity.pathBar1
							.setVisibility(View.INVISIBLE);
					activity.pathBar2
							.setVisibility(View.VISIBLE);
					// isLoading marks a pending copy. Paste reads it and clears it after starting
					// the copy thread.
					activity.isLoading = true;
					activity.isMoveMode = false;
				}
				break;

			case R.id.bar_delete:
				if (activity.isMoveMode) {
					AlertDialog.Builder b = new AlertDialog.Builder(
							activity);
					b.setTitle(activity
							.getString(R.string.system_Msg2));
					b.setMessage(String.format(
							activity.getString(R.string.ask_Delete_File),
							activity.selectedName));
					b.setNeutralButton(
							activity.getString(R.string.OK),
							new DeleteClickListener(this));
					b.setNegativeButton(activity
							.getString(R.string.cancel), null);
					b.create()
							.show();
				}
				break;

			case R.id.bar_post:
				// Moves are called directly on this click, while copies run on a new thread with
				// the loading bar shown.
				if (!activity.isLoading) {
					if (new File(activity.selectedPath)
							.isDirectory()) {
						activity.moveFolder(
								activity.selectedPath,
								activity.parentPath
										+ "/"
										+ activity.selectedName);
					} else {
						activity.moveFile(
								activity.selectedPath,
								activity.parentPath);
					}
				} else {
					if (activity.isLoading) {
						activity.loadingBar
								.setVisibility(View.VISIBLE);
						if (new File(activity.selectedPath)
								.isDirectory()) {
							Thread mCopyThread = new Thread(
									new FolderCopyTask(this));
							mCopyThread.start();
						} else {
							Thread mCopyThread = new Thread(
									new FileCopyTask(this));
							mCopyThread.start();
						}
						activity.isLoading = false;
					}
				}
				activity.refreshList();
				break;

			case R.id.bar_rename:
				if (activity.isMoveMode) {
					EditText nameInput = new EditText(
							activity);
					nameInput.setHint(activity
							.getString(
									R.string.input_Want_Change_Name));
					nameInput.setText(activity.selectedName);
					// Selecting only the base name lets typing replace it and keep the extension.
					// For photo.jpg, dot is 5, so characters 0 to 5 are selected and .jpg stays.
					// Positions below FileScanner.folderCount count as folders.
					int dot = activity.selectedName
							.lastIndexOf('.');

					int length = activity.selectedName
							.length();

					// folders and names without an extension select the whole name
					if (dot == -1
							|| FilesActivity.selectedIndex < FileScanner.folderCount) {
						Editable etext = nameInput
								.getText();
						FilesActivity.focusEditText(nameInput);
						Selection.setSelection(etext,
								0, length);
					} else if (dot > 0 && dot < length) {
						Editable etext = nameInput
								.getText();
						FilesActivity.focusEditText(nameInput);
						Selection.setSelection(etext,
								0, dot);
					}

					AlertDialog.Builder b2 = new AlertDialog.Builder(
							activity);
					b2.setTitle(activity
							.getString(R.string.reset_Name));
					b2.setView(nameInput);
					b2.setNegativeButton(
							activity.getString(R.string.OK),
							new RenameClickListener(this, nameInput));
					b2.setNeutralButton(
							activity.getString(R.string.cancel),
							null);
					b2.create()
							.show();
				}
				break;

			case R.id.bar_newfolder2:
			case R.id.bar_newfolder1:
				showNewFolderDialog();
				break;

			case R.id.bar_cancel:
				// Interrupting sets the flag on the thread SaveClickListener starts; only work
				// that checks the flag stops.
				activity.workerThread.interrupt();
				break;
			// In Management mode this button creates a folder. In any other mode it closes with
			// result code 1 and an empty path extra.
			case R.id.Filestext3:
				if (FilesActivity.openType
						.equals("Management")) {
					showNewFolderDialog();
				} else {
					Intent intent = new Intent();
					intent.putExtra("path", "");
					activity.setResult(1, intent);
					activity.activity.finish();
				}
				break;
			case R.id.Filestext2:
				// Going up is skipped when the path button already shows currentPath.
				if (!activity.currentPath
						.equals(activity.pathButton.getText()
								.toString())) {
					File folder = new File(
							activity.pathButton.getText()
									.toString());
					String parent = folder.getParent();
					activity.pathBar1
							.setVisibility(View.INVISIBLE);
					// Going up also drops the selection: the edit toolbar is hidden, isMoveMode is
					// cleared and selectedIndex becomes -1, so no row stays highlighted.
					activity.fileList = activity.fileScanner
							.scanDirectory(parent);
					activity.parentPath = parent;
					if (activity.fileList.size() == 0
							&& activity.emptyText
									.getVisibility() == View.INVISIBLE) {
						activity.emptyText.setVisibility(View.VISIBLE);
					} else {
						activity.emptyText.setVisibility(View.INVISIBLE);
					}
					activity.pathButton.setText(parent);
					activity.names = activity.fileScanner
							.getNames();

					activity.adapter.setData(activity.fileList,
							activity.names);

					activity.isMoveMode = false;
					FilesActivity.selectedIndex = -1;
				}
				break;
			case R.id.Filestext5:
			case R.id.bar_save:
				FilesActivity.showSaveDialog(activity);
				break;

			case R.id.bar_save_cencal:
				activity.refreshList();
				break;
			case R.id.bar_save_newfolder:
				showNewFolderDialog();
				break;
			case R.id.topbutton:
				Intent intent = new Intent();
				intent.putExtra("path", "");
				activity.setResult(1, intent);
				activity.activity.finish();
				break;
			}
		}
	}
}
