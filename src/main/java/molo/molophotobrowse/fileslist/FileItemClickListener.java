/*
 * Handles taps on the file list. In move mode a tap only changes which row is highlighted as the
 * target. A folder row opens that folder and an image opens a preview screen. Any other file is
 * returned to the caller as a path, and the browser closes.
 */
package molo.molophotobrowse.fileslist;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

import molo.app.util.AppUtils;
import molo.appr.R;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
	
	final FilesActivity activity;
	
	FileItemClickListener(final FilesActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(final AdapterView parent,
			final View view, final int position, final long id) {
		
		if (!FilesActivity.canTouch) {
			//如果不能點擊
			Log.e("", "!canTouch");
			return;
		}
		
		// Move mode keeps the activity's selected path and name in step with the highlighted row,
		// restoring the previous row's colour first.
		if (activity.isMoveMode) {
			Log.e("", "ClickLong");
			
			// 前一個Item取消選取
			activity.selectedView.setBackgroundColor(activity.getResources().getColor(R.color.check_box));
			// 本次點到的Item為選取對象
			activity.selectedView = view;
			activity.selectedPath = (String) activity.fileList.get(position);
			activity.selectedName = activity.names[position];
			FilesActivity.selectedIndex = position;
			// 變色部分其實是透過selectedView
			activity.selectedView.setBackgroundColor(activity.getResources().getColor(R.color.itemlongclick));

			FilesActivity.selectedIndex = -1;
			return;
		}
		// 顯示資料夾
		if (position < FileScanner.folderCount) {
			Log.e("", "選中資料夾");
			
			activity.parentPath = (String) activity.fileList.get(position);
			activity.handler.postDelayed(new RefreshFilesTask(this, position), 50);
		} else {// 選中的是檔案Item
			
			String type = AppUtils.guessContentType((String) activity.fileList.get(position));
			
			//如果點選到圖片 顯示圖片
			if(type.equals("image/jpeg") || type.equals("image/png") ){
				Intent it = new Intent(activity.activity, FilePhotoActivity.class);
				it.putExtra("path", (String) activity.fileList.get(position));
				// Request code 1 lets onActivityResult pass the path chosen in the preview on to
				// this activity's caller.
				activity.startActivityForResult(it, 1);
			}
			// 否則回傳檔案路徑
			else{
				File fi = new File((String) activity.fileList.get(position));
				
				//檔案不能為空
				if(fi.length() == 0){
					Toast.makeText(activity.activity, activity.getString(R.string.file_Can_Not_Null), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// 20971520 bytes is 20 × 1024 × 1024, so files of 20 MiB or more are refused with
				// a toast, as are empty files.
				if (fi.length() >= 20971520) {
					Toast.makeText(activity.activity, activity.getString(R.string.file_Too_Big), Toast.LENGTH_SHORT).show();	    				
					return;
				} 
				
				Intent it = new Intent();
				it.putExtra("path", (String) activity.fileList.get(position));
				activity.setResult(1,it);
				activity.finish();
			}
		}
		FilesActivity.selectedIndex = -1;
	}

}
