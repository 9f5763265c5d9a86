/*
 * Copies the selected folder into parentPath under its own name, so selecting pics and pasting in
 * /b targets /b/pics.
 */
package molo.molophotobrowse.fileslist;

final class FolderCopyTask implements Runnable {
	final ToolbarClickListener listener;

	FolderCopyTask(ToolbarClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.activity
				.copyFolder(listener.activity.selectedPath,
						listener.activity.parentPath
								+ "/"
								+ listener.activity.selectedName);
	}
}
