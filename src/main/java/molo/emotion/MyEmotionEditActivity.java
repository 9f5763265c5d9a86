/*
 * Lets the user edit owned stickers in a drag-enabled list. emotionList holds a snapshot of owned
 * sticker ids that is rebuilt on each onResume and edited in place by the delete listeners. A
 * single Dialog is created once in onCreate and reused: DeleteConfirmClickListener swaps its
 * content, and the cancel and confirm listeners dismiss it.
 */
package molo.emotion;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.EmotionController;

import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;
import molo.gui.utils.ConfirmPopup;

public class MyEmotionEditActivity extends moloActivity {
	LinearLayout rootView;
	Button completeButton;
	public MyEmotionEditAdapter adapter;
	Dialog dialog;
	ConfirmPopup confirmPopup;
	DragListView listView;
	/**
	 * Raw list of sticker ids, the adapter's data. ConfirmDeleteClickListener removes entries by
	 * row index.
	 */
	public List emotionList = new ArrayList();
	EmotionController emotionController;
	Activity app = null;
	
	public void onBackPressed(){
		finish();
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this;
		// Created once and reused for every delete confirmation on this screen.
		dialog = new Dialog(app, R.style.dialog);
		rootView = (LinearLayout) app.getLayoutInflater()
				.inflate(R.layout.set_myemotion_edit_panel, null);
		((TextView)rootView.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_MyEmotionEdit));
		completeButton = (Button) rootView.findViewById(R.id.btn_EditEmotionComplete);
		listView = (DragListView) rootView.findViewById(R.id.lv_EditEmotionGroup);
		adapter = new MyEmotionEditAdapter(this);
		emotionController = OfflineService.injector.getEmotionController();
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new EmptyItemClickListener(this));
		completeButton.setOnClickListener(new EmotionEditDoneListener(this));
		setView(rootView);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		// Cleared before refilling so that repeated resumes do not duplicate entries.
		emotionList.clear();
		List StickerIDList =
				OfflineService.getModel().stickerModel.loadOwnedEmotions();
		emotionList.addAll(StickerIDList);
		// The list is rebuilt before super.onResume, so the adapter shows fresh data when the
		// screen appears.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

}
