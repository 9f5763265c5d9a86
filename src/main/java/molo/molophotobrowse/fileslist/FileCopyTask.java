/*
 * Copies the selected file into parentPath on whatever thread runs it, passing null as copyFile's
 * third argument.
 */
package molo.molophotobrowse.fileslist;

final class FileCopyTask implements Runnable {
	final ToolbarClickListener listener;

	FileCopyTask(ToolbarClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.activity
				.copyFile(listener.activity.selectedPath,
						listener.activity.parentPath, null);
	}
}
