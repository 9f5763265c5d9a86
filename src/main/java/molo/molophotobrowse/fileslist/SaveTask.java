/*
 * Copies the file at saveFileUrl into the shown folder under the typed name, blocking toolbar
 * clicks through canTouch. On success it returns the full saved path under the extra savepath with
 * result code 2 and closes the activity.
 */
package molo.molophotobrowse.fileslist;

import android.content.Intent;

final class SaveTask implements Runnable {
	final SaveClickListener listener;

	SaveTask(SaveClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		FilesActivity.canTouch = false;
		if (listener.activity
				.copyFile(
						listener.activity.saveFileUrl,
						listener.activity.pathButton.getText()
								.toString(), listener.nameInput.getText()
								.toString())) {
			Intent intent = new Intent();
			intent.putExtra(
					"savepath",
					listener.activity.pathButton.getText()
							.toString()
							+ "/"
							+ listener.nameInput.getText()
									.toString());
			listener.activity.setResult(2, intent);
			listener.activity.finish();
		}
	}
}
