/*
 * Posted after a file copy: it rescans the shown folder unless a load is running, then always
 * hides the loading bar.
 */
package molo.molophotobrowse.fileslist;

final class DirectoryRefreshTask implements Runnable {

	final FilesActivity activity;
	
	DirectoryRefreshTask(final FilesActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if(!activity.isLoading){
			activity.refreshList();
		}
		activity.loadingBar.setVisibility(4);
	}
	
}
