/*
 * Does the first folder listing for FilesActivity. It gives the activity a fresh FileScanner and
 * stores the scanned paths and names on it. It then sets the empty-folder hint, binds the adapter
 * and the row listeners, and hides the loading bar.
 */
package molo.molophotobrowse.fileslist;

import android.widget.Toast;

import molo.appr.R;

final class DirectoryLoadTask implements Runnable {

	final FilesActivity activity;
	final String path;
	
	DirectoryLoadTask(final FilesActivity activity, final String path){
		this.activity = activity;
		this.path = path;
	}
	
	@Override
	public final void run() {
		activity.fileScanner = new FileScanner();
		activity.fileList = activity.fileScanner.scanDirectory(path);
		activity.names = activity.fileScanner.getNames();
		
		// A null list means the folder could not be listed, and the toast names the failing path.
		if(activity.fileList == null){
			Toast.makeText(activity, activity.getString(R.string.path_Error) + path, Toast.LENGTH_LONG).show();
		}else if(activity.fileList.size() == 0 && activity.emptyText.getVisibility() == 4 ){
			activity.emptyText.setVisibility(0);
		}else{
			activity.emptyText.setVisibility(4);
		}
		
		activity.adapter.setData(activity.fileList, activity.names);
		activity.fileListView.setAdapter(activity.adapter);
		activity.fileListView.setOnScrollListener(activity.adapter);
		activity.fileListView.setOnItemClickListener(activity.onItemClickListener);
		
		if(FilesActivity.openType.equals("Management")){
			activity.fileListView.setOnItemLongClickListener(activity.onItemLongClickListener);
		}
		
	    activity.loadingBar.setVisibility(4);
	}
	
}
