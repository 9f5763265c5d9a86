/*
 * Lets the user browse storage folders and pick one, starting from the external storage root, or
 * from "/" when none is mounted. onCreate wires the list, buttons and listeners, records free
 * space, then posts a runnable that loads the first folder after 300 ms. loadFolder and the back
 * key rescan through the FileScanner and hand paths and names to the adapter. Paths in items and
 * names in itemNames line up by position, and updateSelection reads both at the same index. The
 * adapter's checkedPosition and checkedPath hold the chosen folder, and they decide whether back
 * exits, asks for confirmation or climbs a level.
 */
package molo.chathistory;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;
import molo.gui.utils.ConfirmPopup;
import molo.molophotobrowse.fileslist.FileScanner;

public class ChatMediaStoreFilesActivity extends moloActivity {
	FrameLayout rootView;

	ChatMediaStoreFilesActivity activity;
	TextView noFolderText;
	FileScanner fileManager;
	Dialog dialog;

	ChatMediaStoreFilesAdapter fileAdapter;
	ArrayList items = new ArrayList();
	String[] itemNames;
	public ListView fileList;
	Handler handler = new Handler();
	String rootPath;
	String currentPath;
	boolean pending = false;
	/**
	 * Static, so it outlives this instance; loadFolder scrolls to it and then resets it to -1.
	 */
	static int selectedIndex = -1;
	static boolean needsRefresh = true;
	boolean useSdcard = true;
	/**
	 * Free external space in bytes divided by 1000, set in onCreate.
	 */
	static long freeSpaceKb;
	private Button saveButton;
	private Button cancelButton;
	private Button addFolderButton;
	private TextView selectInfoText;
	private TextView folderNameText;
	private LinearLayout selectionPanel;
	View.OnClickListener saveClickListener = new ConfirmPathClickListener(this);
	View.OnClickListener cancelClickListener = new ClearSelectionClickListener(this);
	View.OnClickListener addFolderClickListener = new CreateFolderClickListener(this);

	/**
	 * Rescans currentPath and refreshes the adapter. A null result falls back to a fixed sdcard
	 * path or to "/", and in that case the empty-folder text keeps its previous visibility.
	 */
	public final void loadFolder() {
		items = fileManager.scanDirectory(currentPath);
		if (items != null) {
			if (items.size()==0) {
				noFolderText.setVisibility(View.VISIBLE);
			} else {
				noFolderText.setVisibility(View.INVISIBLE);
			}
		} else if(useSdcard){
			items = fileManager.scanDirectory("/storage/sdcard0");
		}else{
			items = fileManager.scanDirectory("/");
		}
		itemNames = fileManager.getNames();
		fileAdapter.setItems(items, itemNames);
		fileList.setSelection(selectedIndex);
		needsRefresh = true;
		selectedIndex = -1;
	}

	public String selectedPath;

	/**
	 * toStatus 0 shows the selection panel and enables save; 1 hides the panel and disables save;
	 * other values leave both alone. A selectPosition of -1 keeps the previous selectedPath.
	 * Otherwise the name and path at that index are taken, so the index must be below
	 * items.size().
	 */
	public final void updateSelection(int toStatus,int selectPosition){
		switch(toStatus){
		case 0:
			selectInfoText.setVisibility(View.INVISIBLE);
			selectionPanel.setVisibility(View.VISIBLE);
			saveButton.setEnabled(true);
			addFolderButton.setBackgroundResource(R.drawable.btn_added_no);
			break;
		case 1:
			selectInfoText.setVisibility(View.VISIBLE);
			selectionPanel.setVisibility(View.GONE);
			saveButton.setEnabled(false);
			addFolderButton.setBackgroundResource(R.drawable.btn_added);
			break;
		}
		if(selectPosition != -1){
			folderNameText.setText(itemNames[selectPosition]);
			selectedPath = (String) items.get(selectPosition);
			Log.e("目前勾選的位置", selectedPath);
		}
	}

	// scrolls back to the selected folder when it is still in the list
	public final void restoreSelection() {
		// All three checks are needed: the index must be set, it must fall inside the rescanned
		// list, and it must still point at the same path.
		if (fileAdapter.checkedPosition != -1 && items.size() > fileAdapter.checkedPosition
				&& fileAdapter.checkedPath.equals(items.get(fileAdapter.checkedPosition))) {
			activity.fileList.setSelection(fileAdapter.checkedPosition);
		}
	}
	
	AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		rootView = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.files_activity2, null);

		folderNameText = (TextView) rootView.findViewById(R.id.tv_folderName);
		noFolderText = (TextView) rootView.findViewById(R.id.tv_noFolder);
		addFolderButton = (Button) rootView.findViewById(R.id.btn_addfoloder);
		selectInfoText = (TextView) rootView.findViewById(R.id.tv_selectinfo);
		selectionPanel = (LinearLayout) rootView.findViewById(R.id.ll_seleted);
		saveButton = (Button) rootView.findViewById(R.id.btn_changesave);
		cancelButton = (Button) rootView.findViewById(R.id.btn_cancel_select);
		addFolderButton = (Button) rootView.findViewById(R.id.btn_addfoloder);
		fileList = (ListView) rootView.findViewById(R.id.lv_files);
		
		dialog = new Dialog(activity, R.style.dialog);
		fileAdapter = new ChatMediaStoreFilesAdapter(activity);
		fileList.setOnScrollListener(fileAdapter);
		fileList.setOnItemClickListener(itemClickListener);
		addFolderButton.setOnClickListener(addFolderClickListener);
		saveButton.setOnClickListener(saveClickListener);
		cancelButton.setOnClickListener(cancelClickListener);
		
		TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
		titleView.setText(OfflineService.instance.getString(R.string.string_title_change));

		File path;
		// Example: 250000 available blocks of 4096 bytes give 1024000000 bytes, so freeSpaceKb is
		// 1024000. When storage is not mounted, availableBlocks stays -1, and -1 / 1000 is 0 in
		// integer division.
		long blocks = -1, availableBlocks = -1;
		
		if (StorageUtils.isExternalStorageMounted()) {
			path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
			availableBlocks = availableBlocks * blockSize;
		}

		blocks = availableBlocks / 1000;
		freeSpaceKb = blocks;

		if (StorageUtils.isExternalStorageMounted()){
			path = Environment.getExternalStorageDirectory();
			this.rootPath = path.getPath();

		}
		else{
			rootPath = "/";
			useSdcard = false;
		}

		String folderPath = rootPath;
		// The first folder loads later through the main-thread handler, after setView below has
		// run.
		handler.postDelayed(new LoadPathRunnable(activity, folderPath), 300);
		activity.setView(rootView);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below the root, back climbs one level and rescans. At the root it exits at once only
		// when no folder is checked; otherwise it asks for confirmation first. Held-key repeats
		// skip this block and return false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (!this.rootPath.equals(currentPath)) {
				String parent2 = new File(currentPath).getParent();
				items = fileManager.scanDirectory(parent2);
				currentPath = parent2;
				if(items.size()==0)
					noFolderText.setVisibility(View.VISIBLE);
				else
					noFolderText.setVisibility(View.INVISIBLE);
				itemNames = fileManager.getNames();
				fileAdapter.setItems(items, itemNames);
				fileList.setAdapter(fileAdapter);
				restoreSelection();
				selectedIndex = -1;
			}else if(fileAdapter.checkedPosition==-1){
				finish();
			} else {// at the root with a folder selected
				ConfirmPopup popup = new ConfirmPopup(activity, OfflineService.instance.getString(R.string.cancel),
						new DismissDialogClickListener2(this), OfflineService.instance.getString(R.string.confirm),
						new ExitActivityClickListener(this));
				dialog.setContentView(popup.getPanel());
				popup.setMessage(OfflineService.instance.getString(R.string.string_nosaveinfo));
				dialog.show();
			}
			return true;
		}
		// Other events are reported as unhandled, so the default handling still runs.
		return false;
	}
}
