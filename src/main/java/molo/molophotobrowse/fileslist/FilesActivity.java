/*
 * Browses the device's folders to pick, manage or save files, as chosen by the "Type" extra
 * ("none", "Management" or "save"). onCreate builds the views, measures free space and picks the
 * start folder, then posts DirectoryLoadTask. Row taps, long presses and toolbar buttons go to
 * separate listener classes, and the shown ones read and set this activity's package-visible
 * fields. The folder on screen is the text of pathButton, which refreshList and the back key read
 * and update. Static fields such as canTouch, selectedIndex and openType are shared with those
 * listeners.
 */
package molo.molophotobrowse.fileslist;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import molo.appr.moloActivity;
import molo.appr.R;

/**
 * 檔案列表<br>
 * 顯示客戶端目錄下的檔案與文件
 *
 */
public class FilesActivity extends moloActivity {

	LinearLayout pathBar1,pathBar2;
	private LinearLayout pathBar3;
	
	FilesActivity activity;
	FileScanner fileScanner;

	ListView fileListView;
	FilesAdapter adapter;

	TextView emptyText;//手機空間 內容為空
	ProgressBar loadingBar;

	Button pathButton;//路徑 顯示
	Button actionButton;//返回上一層 or 新增目錄
	private TextView topButton;
	
	/**
	 * currentPath is the start folder, and pressing back there ends the activity. pathButton's
	 * text is the folder now shown.
	 */
	String currentPath;
	String parentPath;
	String[] names;
	
	/**
	 * Full paths in display order, folders first, where index i matches names[i] and the adapter
	 * rows.
	 */
	ArrayList fileList = new ArrayList();

	/**
	 * Created with the activity on the main thread, so the tasks posted to it run there and may
	 * touch views.
	 */
	Handler handler = new Handler();
	Thread workerThread;

	View selectedView; // 選中的項目
	String selectedPath; // 選中的路徑
	String selectedName; // 選中的名稱
	/**
	 * Static, so shared with the listener classes. -1 means no row is selected, and the file
	 * methods reset it to -1.
	 */
	static int selectedIndex = -1; // 選中的索引 
	
	public static int getSelectedIndex() {
		return selectedIndex;
	}
	/** 檔案操作 **/
	LinearLayout progressLayout;
	private Button deleteButton, cancelButton, copyButton, cropButton,
					newFolderButton1, newFolderButton2, postButton, renameButton,
					saveButton,  saveNewFolderButton, saveCancelButton, selectSaveButton, saveTextButton;
	private ProgressBar progressBar;
	boolean isLoading = false;
	/**
	 * While false, row taps are ignored and the back key asks whether to cancel the save task.
	 * refreshList sets it back to true.
	 */
	static boolean canTouch = true; // 防止點擊時連線 或 視窗操作 
	static String openType;   
	static String fileType = "none";//檔案格式
	boolean isSaveMode = false;
	boolean isMoveMode = false;
	boolean isSdCardAvailable = true;
	private RelativeLayout bottomLayout;
	/**
	 * Free external storage in units of 1000 bytes. It is 0 when storage is not mounted, since -1
	 * / 1000 truncates to 0.
	 */
	static long freeSpaceKb;// 空間 
	/**
	 * Attached to the list only in Management mode, by DirectoryLoadTask.
	 */
	AdapterView.OnItemLongClickListener onItemLongClickListener = new SelectItemListener(this);
	int depth = 0;
	String saveFileUrl; // 預儲存的檔案URL
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.files_activity);
			
		activity = this;
		
		openType = getIntent().getStringExtra("Type");
		fileType = getIntent().getStringExtra("FileType");
		
		// Missing extras default to "none" so the equals checks below never see null.
		if(openType == null){
			openType = "none";
		}
		
		if(fileType == null){
			fileType = "none";
		}	
		
		emptyText = (TextView)findViewById(R.id.Filestext4);
		loadingBar = (ProgressBar)findViewById(R.id.FilesPB);
		fileListView = (ListView)findViewById(R.id.FilesListView);
		pathButton = (Button)findViewById(R.id.Filestext2);
		actionButton = (Button)findViewById(R.id.Filestext3);
		selectSaveButton = (Button)findViewById(R.id.Filestext5);
		saveTextButton = (Button)findViewById(R.id.Filestext6);
		topButton = (TextView) findViewById(R.id.topbutton);
		
		pathButton.setOnClickListener(onClickListener);
		
		topButton.setOnClickListener(onClickListener);
		
		if(openType.equals("Management")){
			actionButton.setText(getString(R.string.add_Folder));
		}
		
		actionButton.setOnClickListener(onClickListener);
		selectSaveButton.setOnClickListener(onClickListener);
		bottomLayout = (RelativeLayout)findViewById(R.id.fl_bottom);
		
		// Visibility 8 is View.GONE: plain browsing hides the bottom bar, and every other mode
		// hides the top button.
		if(openType.equals("none")){
			bottomLayout.setVisibility(8);
		}else{
			topButton.setVisibility(8);
		}
		
		if(openType.equals("save")){
			pathButton.setVisibility(8);
			saveTextButton.setVisibility(0);
		}
		
		adapter = new FilesAdapter(activity);
		pathBar1 = (LinearLayout) findViewById(R.id.fileBar1);
		pathBar2 = (LinearLayout) findViewById(R.id.fileBar2);
		pathBar3 = (LinearLayout) findViewById(R.id.fileBar3);
		deleteButton = (Button) findViewById(R.id.bar_delete);
		cancelButton = (Button) findViewById(R.id.bar_cancel);
		copyButton = (Button) findViewById(R.id.bar_copy);
		cropButton = (Button) findViewById(R.id.bar_crop);
		newFolderButton1 = (Button) findViewById(R.id.bar_newfolder1);
		newFolderButton2 = (Button) findViewById(R.id.bar_newfolder2);
		postButton = (Button) findViewById(R.id.bar_post);
		renameButton = (Button) findViewById(R.id.bar_rename);
		saveButton = (Button) findViewById(R.id.bar_save);
		saveNewFolderButton = (Button) findViewById(R.id.bar_save_newfolder);
		saveCancelButton = (Button) findViewById(R.id.bar_save_cencal);
		progressLayout = (LinearLayout) findViewById(R.id.pro_layout);
		progressBar = (ProgressBar) findViewById(R.id.pro_Bar);
		progressBar.setMax(100);
		deleteButton.setOnClickListener(onClickListener);
		cancelButton.setOnClickListener(onClickListener);
		copyButton.setOnClickListener(onClickListener);
		cropButton.setOnClickListener(onClickListener);
		newFolderButton1.setOnClickListener(onClickListener);
		newFolderButton2.setOnClickListener(onClickListener);
		postButton.setOnClickListener(onClickListener);
		renameButton.setOnClickListener(onClickListener);
		saveButton.setOnClickListener(onClickListener);
		
		saveNewFolderButton.setOnClickListener(onClickListener);
		saveCancelButton.setOnClickListener(onClickListener);
		//取得剩餘空間
		long space = -1;
		if(StorageUtils.isStorageMounted()){
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			// Free bytes are block size times available blocks. For example, 4096-byte blocks with
			// 250000 free give 1024000000 bytes, stored as 1024000.
			long kSize = stat.getBlockSize();
			long kAvailable = stat.getAvailableBlocks();
			space = kAvailable * kSize;
		}
		freeSpaceKb = space/1000;

		File sdcardPath = null;
		
		// Without mounted storage, browsing starts at the filesystem root, and isSdCardAvailable
		// keeps save mode off.
		if(StorageUtils.isStorageMounted()){
			sdcardPath = Environment.getExternalStorageDirectory();
			currentPath =  sdcardPath.getPath() ;
		}else{
			currentPath = "/" ;
			isSdCardAvailable = false;
		}
		
		pathButton.setText(currentPath);
		//是否為儲存模式
		saveFileUrl = getIntent().getStringExtra("saveFileURL");
		// Save mode needs storage because its folder is built from the storage path. A "savePath"
		// of "/DCIM" starts in "<storage>/DCIM", which mkdir creates if missing, and mkdir makes
		// only that last level.
		if(saveFileUrl != null && isSdCardAvailable){
			String savePath = getIntent().getStringExtra("savePath");
					
			currentPath =  savePath==null?currentPath:(sdcardPath.getPath() + savePath) ;
			isSaveMode = true;
			pathButton.setText(currentPath);

			File f = new File(currentPath) ;
			if(!f.exists()) {
				f.mkdir() ;
			}	

			selectSaveButton.setVisibility(View.VISIBLE);
			pathBar2.setVisibility(View.INVISIBLE);
			pathBar3.setVisibility(View.INVISIBLE);
		}else if(saveFileUrl != null && !isSdCardAvailable){
			Toast.makeText(this, getString(R.string.not_found_Save_Space), Toast.LENGTH_LONG).show();
		}
		
		String sPath = currentPath;
		
		// The first listing is delayed 300 ms through handler and scans the path captured here.
		handler.postDelayed(new DirectoryLoadTask(this,sPath), 300);
	}

	/**
	 * Deletes depth first, removing children before their folder. The first child that fails stops
	 * the walk and returns false, leaving the rest in place. A folder itself goes only when its
	 * own delete succeeds, which needs it empty.
	 */
	public final boolean deleteRecursive(File file) {
        boolean isDeleted = true;
        
        if (file.isDirectory()) {
            // listFiles returns null for an unreadable directory; its children are then skipped.
            File[] childrens = file.listFiles();

            for (int i = 0; childrens != null && i < childrens.length; i++) {
                isDeleted = deleteRecursive(childrens[i]);
                if (!isDeleted) {
                    return isDeleted;
                }
            }
        }
        selectedIndex = -1;
        isDeleted = file.delete();
        
       return isDeleted;
    }

	/**
	 * Moves a folder by making newPath with mkdir, moving each file into it with moveFile and each
	 * subfolder by recursion, then deleting oldPath. mkdir fails when newPath exists, which is
	 * reported as a name clash. Child results are not checked, and the return value is whether
	 * oldPath could be deleted, which fails if anything stayed behind.
	 */
	public final boolean moveFolder(String oldPath, String newPath) { // 移動資料夾
        boolean isDeleted = false;
        File oldDir = new File(oldPath);
        File newDir = new File(newPath);
        // 舊路徑為資料夾. A target inside the folder itself is refused, or the move would recurse
        // into the folders it creates.
        if (oldDir.exists() && oldDir.isDirectory() && !newPath.startsWith(oldPath + File.separator)) {
        	if(!newDir.mkdir()){
        		Toast.makeText(this, getString(R.string.move_Fail_Folder_Name_Repeat), Toast.LENGTH_LONG).show();
        		return isDeleted;
        	}
        	
        	// 建立新資料夾
        	File file = new File(newPath);
			 if(!file.exists()) {
				file.mkdirs();
	    	 }
			 
			 File[] childrens = oldDir.listFiles();
             
             for(File f : childrens != null ? childrens : new File[0]){
            	 if(f.isFile()){//移動檔案 相同檔名會覆蓋
            		 moveFile(f.getAbsolutePath(),file.getAbsolutePath());
            	 }else if(f.isDirectory()){//遞迴 移動資料夾
            		 moveFolder(f.getAbsolutePath(),file.getAbsolutePath() + File.separator + f.getName());
            	 }
             }
             selectedIndex = -1;
             isDeleted = oldDir.delete();
        }
       return isDeleted;
    } 

	/**
	 * newPath is the target folder, not the target file, so moving "/a/b.jpg" to "/c" aims at
	 * "/c/b.jpg". An existing target is refused with a toast and false. Otherwise the folder is
	 * created if needed and the file is renamed into it.
	 */
	public final boolean moveFile(String oldPath, String newPath) { // 移動檔案
		boolean isMoved = false;
		File oldFile = new File(oldPath);		
		File newFile = new File(newPath + "/" + oldFile.getName());
        // 舊路徑為檔案
        if (oldFile.exists() && oldFile.isFile()) {
        	
        	if(newFile.exists()){
        		Toast.makeText(this, getString(R.string.move_Fail_Folder_Name_Repeat), Toast.LENGTH_LONG).show();
        		return isMoved;
        	}

        	// 建立新資料夾
        	File file = new File(newPath);
			 if(!file.exists()) {
				file.mkdirs();
	    	 }
			 
			selectedIndex = -1;
	        isMoved = oldFile.renameTo(new File(newPath + File.separator  + oldFile.getName()));
			 
        }       
        
       return isMoved;
    } 
	
	/**
	 * Copies one file into the folder newPath, under copyName, or under its own name when copyName
	 * is null. A same-named entry posts TargetNameRepeatTask and returns false at once, before the
	 * refresh is posted. Any exception, including an unlistable target folder, gives false.
	 */
	public final boolean copyFile(String oldPath, String newPath, String copyName) { // 複製檔案而已
		boolean isCopied = true;
		handler.post(new ShowWaitTask(this));
		try {
			File oldFile = new File(oldPath);
			
			if(copyName == null){
				copyName = oldFile.getName();
			}
				File[] childrens = new File(newPath).listFiles();
	            
	            for (int i = 0; i < childrens.length; i++) {
	                if(copyName.equals(childrens[i].getName())){
	                	handler.post(new TargetNameRepeatTask(this));
	                	return false;
	                }                  
	            }
			if (oldFile.exists()) { // file exists

				InputStream inStream = new FileInputStream(oldPath);

				OutputStream fsOut = new FileOutputStream(newPath + "/" + copyName);
				// Copies in 10240-byte chunks until read returns no bytes.
				byte[] buffer = new byte[10 * 1024];
				int byteCount = 0;
				while ((byteCount = inStream.read(buffer)) > 0) {// 循環從輸入流讀取 buffer字節
					fsOut.write(buffer, 0, byteCount);// 將讀取的輸入流寫入輸出流
				}
				fsOut.flush();
				inStream.close();
				fsOut.close();
				
				// The toast and refresh are posted to handler rather than shown here, so they run
				// on the handler's thread.
				handler.post(new SaveSuccessNotifier(this));
			} else {
				isCopied = false;
			}
		} catch (Exception e) {
			isCopied = false;
		}
		selectedIndex = -1;
		handler.post(new DirectoryRefreshTask(this));
		return isCopied;
	}

	/**
	 * 複製 Folder
	 * @param oldPath 舊路徑
	 * @param newPath 新路徑
	 */
	
	public final boolean copyFolder(String oldPath, String newPath) { // 複製資料夾
		// Recursively copies oldPath's contents into newPath, creating newPath first. Each nested
		// call posts its own progress show and hide, and nested results are not checked. So true
		// only says this level finished without an exception.
		boolean isCopied = true;
		handler.post(new ShowProgressTask(this));
		try {
			File filePath = new File(newPath);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			// Checked after mkdirs, so identical or nested paths still create the folder first.
			if (oldPath.equals(newPath) || newPath.startsWith(oldPath + File.separator)) {
				// This early return posts CopyFailTask instead of HideProgressTask.
				handler.post(new CopyFailTask(this));
				return false;
			}
			String files[] = new File(oldPath).list();

			for (int i = 0; i < files.length; i++) {
				File oldFile;
				// Avoids a doubled separator: "/a/" and "b" give "/a/b".
				if (oldPath.endsWith(File.separator)) {
					oldFile = new File(oldPath + files[i]);
				} else {
					oldFile = new File(oldPath + File.separator + files[i]);
				}
				if (oldFile.isFile()) {
					FileInputStream fin = new FileInputStream(oldFile);
					FileOutputStream fout = new FileOutputStream(newPath + "/"
							+ oldFile.getName().toString());
					// Files at this level are copied in 5120-byte chunks.
					byte[] buffer = new byte[1024 * 5];
					int size = 0;
					while ((size = fin.read(buffer)) != -1) {
						fout.write(buffer, 0, size);
					}
					fout.flush();
					fout.close();
					fin.close();
				}
				if (oldFile.isDirectory()) {
					copyFolder(oldPath + "/" + files[i], newPath + "/"
							+ files[i]);
				}
			}
		} catch (Exception e) {
			isCopied = false;
		}
		selectedIndex = -1;
		handler.post(new HideProgressTask(this));
		return isCopied;
	}

	/**
	 * 重新整理路徑列表清單
	 */
	public final void refreshList() {
		// Rescans the folder shown on pathButton. If it cannot be listed, the list falls back to
		// the storage folder or to the root.
		fileList = fileScanner.scanDirectory(pathButton.getText().toString());
		names = fileScanner.getNames();
		
		if(fileList != null){
			if(fileList.size() == 0 && emptyText.getVisibility() == 4){
				emptyText.setVisibility(0);
			}else{
				emptyText.setVisibility(4);
			}
		}else if(isSdCardAvailable){
			fileList = fileScanner.scanDirectory("/storage/sdcard0");
		}else{
			fileList = fileScanner.scanDirectory("/");
		}
		
		adapter.setData(fileList, names);
		fileListView.setSelection(selectedIndex);

		// Drops any pending move or save selection: the bars are hidden, the modes turned off and
		// taps allowed. The highlighted row's colour is also restored.
		pathBar1.setVisibility(View.INVISIBLE);
		pathBar2.setVisibility(View.INVISIBLE);
		pathBar3.setVisibility(View.INVISIBLE);
		actionButton.setVisibility(View.VISIBLE);
		isMoveMode = false;
		isSaveMode = false;
		canTouch = true;
		
		selectedIndex = -1;
		if (selectedView != null) {
			selectedView.setBackgroundColor(getResources().getColor(R.color.check_box));
		}
	}

	/**
	 * 數個按鈕之監聽器
	 */
	View.OnClickListener onClickListener = new ToolbarClickListener(this);
	
	
	AdapterView.OnItemClickListener onItemClickListener = new FileItemClickListener(this);

	/**
	 * Request code 1 is the image preview. Its result 1 is passed to this activity's caller with
	 * the same data, which ends the browser too.
	 */
	@Override
    protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
  		switch (requestCode) {
		    case 1:
			     if (resultCode == 1) {
			    	 activity.setResult(1, data);
	            	finish();
			     }
			     break;
		    default:
			     super.onActivityResult(requestCode, resultCode, data);
			     break;
  		}
	}	

	/**
	 * Handles only the first press of the back key. A running save asks for confirmation and move
	 * mode is cancelled. A subfolder goes up to its parent, and at the start folder the activity
	 * sets result 99 with an empty path before default handling.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean rResult = false;

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(!canTouch){
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	builder.setTitle(getString(R.string.save_Mission));
            	builder.setMessage(getString(R.string.ask_Cancel_Save_Mission));
            	builder.setNegativeButton(getString(R.string.OK), new ResetClickListener(this));
            	builder.setNeutralButton(getString(R.string.cancel), null);
            	builder.create().show();
            }else if (isMoveMode) {
            	refreshList();
			} else if (!currentPath.equals(pathButton.getText().toString())) { 
					// Going up rescans the parent, so "/sdcard/DCIM/a" shows "/sdcard/DCIM", and
					// move mode and the selection are cleared.
					String path = new File(pathButton.getText().toString()).getParent();
					
					pathBar1.setVisibility(View.INVISIBLE);
					
					fileList = fileScanner.scanDirectory(path);
					parentPath = path;
					
					if(fileList.size() == 0 && emptyText.getVisibility() == 4){
						emptyText.setVisibility(0);
					}else{
						emptyText.setVisibility(4);
					}
					pathButton.setText(path);
					names = fileScanner.getNames();
					adapter.setData(fileList, names);
					isMoveMode = false;
					selectedIndex = -1;
			} 
			else if(currentPath.equals(pathButton.getText().toString())){
				Intent it = new Intent();
				String emptyPath = "";
				it.putExtra("path", emptyPath);
				setResult(99,it);
				rResult = super.onKeyDown(keyCode, event);
			}else {
				Intent it = new Intent();
				String emptyPath = "";
				it.putExtra("path", emptyPath);
				setResult(1,it);
				rResult = super.onKeyDown(keyCode, event);
			}
		}
		return rResult;
	}

	/**
	 * Makes the view focusable in touch mode before requesting focus, so the preset selection in
	 * the save dialog is active.
	 */
	static void focusEditText(EditText editView){

		editView.setFocusable(true);
		editView.setFocusableInTouchMode(true);
		editView.requestFocus();
	}

	/**
	 * Asks for a name for the file being saved into the shown folder. The name is the last segment
	 * of saveFileUrl, with ".jpg" added when fileType is "image". For ".../abc" it becomes
	 * "abc.jpg" and characters 0 to 3, "abc", are preselected. OK hands the field to
	 * SaveClickListener, and the other button only closes the dialog.
	 */
	static void showSaveDialog(FilesActivity activity){
		EditText nameEdit = new EditText(activity);
		nameEdit.setHint(activity.getString(R.string.input_Want_Change_Name));
		String fileName = activity.saveFileUrl.substring(activity.saveFileUrl.lastIndexOf('/') + 1, activity.saveFileUrl.length());
		if(fileType.equals("image")){
			fileName = fileName + ".jpg";
		}
		nameEdit.setText(fileName);
		int dotIndex = fileName.lastIndexOf('.');
		int length = fileName.length();
		// 預先選取副檔名前的檔名
		if(dotIndex > 0 && dotIndex < length){
			Editable editable = nameEdit.getText();
			focusEditText(nameEdit);
			Selection.setSelection(editable, 0, dotIndex);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.save_pic));
		builder.setMessage(activity.getString(R.string.save_Path) + activity.pathButton.getText().toString());
		builder.setView(nameEdit);
		builder.setNegativeButton(activity.getString(R.string.OK), new SaveClickListener(activity, nameEdit));
		builder.setNeutralButton(activity.getString(R.string.other_Path), null);
		builder.create().show();
	}
}
