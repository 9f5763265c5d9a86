/*
 * Shows a file from a chat message. onCreate reads the msgID extra and loads the message, then
 * takes the target folder, file name and size from its file extra, plus the real name when
 * sendState is 4. A background thread running FileLoadRunnable then does the loading, and the
 * handler passes its messages to FileOpenHandler on the main thread. Any result from an activity
 * started here is passed back to this screen's caller, and this screen then finishes.
 */
package molo.chathistory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.File;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;
import molo.chat.message.ChatMessageConverter;
import molo.gallery.OScaleImageView;

public class FileDetailActivity extends moloActivity {
	FileDetailActivity activity;

	FrameLayout rootView;
	String destinationDirectory;
	String fileName;
	String realName;
	MsgRecord msgInfo;
	IFileMsgExtra fileExtra;
	int fileSize;
	OScaleImageView imageView;
	public Handler handler = new Handler(new FileOpenHandler(this));
	File downloadedFile;
	ProgressBar progressBar;
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		activity.setResult(arg1, arg2);
		activity.finish();
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		rootView = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.filedetailactivity, null);
		imageView = (OScaleImageView) rootView.findViewById(R.id.iv_photo);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
		activity.setView(rootView);
		Bundle bundle = activity.getIntent().getExtras();
		// Without extras nothing is loaded, and the screen keeps its empty image view.
		if (bundle != null) {
			long msgID = bundle.getLong("msgID");
			msgInfo = ChatMessageConverter.toChatData(OfflineService.getModel().chatManager.getMessageById(msgID));
			fileExtra = (IFileMsgExtra) msgInfo.extraInfo;
			// Appending "" turns a null into the text "null" instead of leaving the field null.
			destinationDirectory = fileExtra.getDestinationDirectory() + "";
			fileName = fileExtra.getFileName() + "";
			fileSize = fileExtra.getFileSize();
			if (msgInfo.sendState == 4)
				realName = ((MsgFileInfo) fileExtra).realName;
			else
				realName = "";
			new Thread(new FileLoadRunnable(activity)).start();
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The file is only marked for deletion when the virtual machine exits; it is not removed
		// here.
		if (downloadedFile != null && downloadedFile.exists())
			downloadedFile.deleteOnExit();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
