/*
 * Shows a chat room's settings panel with buttons for the background, deleting history, a room
 * shortcut and a voice-call shortcut, each handled by its own listener class. onCreate reads the
 * caller code and the room ID from the intent extras and loads the room state before building the
 * panel. The activity is registered with the message controller's player manager only between
 * onResume and onPause. Its two callbacks end the delete flow that clearHistory starts with a
 * loading indicator: one reports success and finishes, the other reports failure.
 */
package molo.chathistory;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.presenter.view.ConnectionView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import molo.DataStructure.ChatRoomState;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.utils.ConfirmPopup;

public class ChatSettingsActivity extends moloProcActivity implements
		ConnectionView, ControllerListener {
	ChatSettingsActivity activity;
	LinearLayout panel;
	public Button backgroundButton;
	public Button deleteHistoryButton;
	Button shortcutButton;
	Button voiceCallButton;
	ConfirmPopup confirmDialog;
	Dialog progressDialog;
	ChatRoomState chatRoomInfo;
	public MessageController listenerHub;
	int backgroundSetCaller;
	List pendingItems = new ArrayList();

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		listenerHub = OfflineService.injector
				.getController(MessageController.class);
		listenerHub = OfflineService.injector
				.getController(MessageController.class);
		// getExtras is used without a null check, so the starting intent must carry an extras
		// bundle; getInt yields 0 when the caller key is absent.
		backgroundSetCaller = getIntent().getExtras().getInt(
				"ChatBackGroundSetCaller");

		String roomIDString = activity.getIntent().getExtras().getString("roomid");
		chatRoomInfo = OfflineService.getModel().chatManager.getChatRoom(roomIDString);

		LayoutInflater infalter = activity.getLayoutInflater();
		panel = (LinearLayout) infalter
				.inflate(R.layout.set_chat_panel, null);
		((TextView) panel.findViewById(R.id.tv_title)).setText(OfflineService.instance
				.getString(R.string.title_ChatSetting));

		// Built once and reused; OK goes to ClearHistoryClickListener and cancel goes to
		// CancelSettingsDialogClickListener.
		confirmDialog = new ConfirmPopup(activity, OfflineService.instance
				.getString(R.string.cancel), new CancelSettingsDialogClickListener(this),
				OfflineService.instance.getString(R.string.OK),
				new ClearHistoryClickListener(this));

		progressDialog = new Dialog(activity, R.style.dialog);

		backgroundButton = (Button) panel.findViewById(R.id.btn_BackGround);
		backgroundButton.setOnClickListener(new ChatBackgroundClickListener(this));

		deleteHistoryButton = (Button) panel.findViewById(R.id.btn_DeleteHistory);
		deleteHistoryButton.setOnClickListener(new DeleteHistoryClickListener(this));

		shortcutButton = (Button) panel.findViewById(R.id.btn_ChatroomShortCut);
		// Room type 5 hides the shortcut button; every other type keeps it with its click
		// listener.
		if (chatRoomInfo.roomInfo.getRoomType() == 5) {
			shortcutButton.setVisibility(View.GONE);
		} else {
			shortcutButton.setOnClickListener(shortcutClickListener);

		}

		voiceCallButton=(Button)panel.findViewById(R.id.btn_VoiceCallShortCut);
		voiceCallButton.setOnClickListener(voiceClickListener);

		activity.setView(panel);
	}

	/**
	 * Builds an icon the size of the launcher_02voip drawable. The image at the given path, or the
	 * default person icon when that file is absent, is stretched to that size, masked, and the
	 * overlay is drawn on top at 0,0. Width and height scale separately, so the aspect ratio is
	 * not kept.
	 */
	public final Bitmap createBackgroundBitmap(String AbsolutePath) {
		BitmapDrawable d = (BitmapDrawable) this.getResources().getDrawable(
				R.drawable.launcher_02voip);
		Bitmap bitmapOverlay = d.getBitmap();
		int height = bitmapOverlay.getHeight();
		int width = bitmapOverlay.getWidth();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inNativeAlloc is set through reflection, so the code still runs when that field does not
		// exist; the exception is only printed.
		try {
			Field inNativeAllocField = BitmapFactory.Options.class
					.getField("inNativeAlloc");
			inNativeAllocField.setBoolean(opts, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inJustDecodeBounds = true;
		Bitmap original = null;
		final File cacheDir = new File(AbsolutePath);
		if (cacheDir.exists()) {
			// With inJustDecodeBounds set, this call only fills outWidth and outHeight. Example: a
			// 480x320 image and a 96x96 overlay give scales of 0.2 and 0.3, so the result is
			// 96x96.
			BitmapFactory.decodeFile(AbsolutePath, opts);
			int originalHeight = opts.outHeight;
			int originalWidth = opts.outWidth; // 獲取寬度
			float scaleWidth = ((float) width / originalWidth); // 計算寬縮放率
			float scaleHeight = ((float) height / originalHeight); // 計算高縮放率
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			opts.inJustDecodeBounds = false;
			original = BitmapFactory.decodeFile(AbsolutePath, opts);
			original = Bitmap.createBitmap(original, 0, 0,
					original.getWidth(), original.getHeight(), matrix, true);
		} else {
			Matrix matrix = new Matrix();
			// The fallback icon is loaded at 410x410, so dividing by 410 brings it to the overlay
			// size in the same way.
			matrix.postScale(width / 410f, height / 410f);
			opts.inJustDecodeBounds = false;
			original = AppUtils.loadScaledBitmap(R.drawable.icon_person_default, 410, 410);
			original = Bitmap.createBitmap(original, 0, 0,
					original.getWidth(), original.getHeight(), matrix, true);
		}
		Bitmap bitmapOriginal = AppUtils.maskBitmap(activity,original);
		PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(
				0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// Canvas draws into the masked bitmap itself, which must be mutable, since Canvas throws
		// on an immutable bitmap.
		Canvas cavasFoucsObject = new Canvas(bitmapOriginal);
		cavasFoucsObject.setDrawFilter(paintFlagsDrawFilter);
		cavasFoucsObject.drawBitmap(bitmapOverlay, 0, 0, null);
		return bitmapOriginal;

	}

	@Override
	protected void onResume() {
		super.onResume();
		listenerHub.getPlayerManager().addListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		listenerHub.getPlayerManager().removeListener(this);
	}

	/**
	 * Shows the loading indicator while the room's history is deleted; the delete-result callbacks
	 * below dismiss it.
	 */
	public final void clearHistory() {
		showLoading();
	}

	/**
	 * Settings changed elsewhere (MessageHandler case 25): reads the room's state again, as
	 * onCreate does.
	 */
	public final void refreshSettings() {
		chatRoomInfo = OfflineService.getModel().chatManager.getChatRoom(chatRoomInfo.getChatRoomID());
	}

	/**
	 * Closes the loading indicator, shows the delete-success toast and finishes the activity.
	 */
	public final void finishAfterDelete() {
		dismissLoading();
		Toast.makeText(activity,
				getString(R.string.delete_Success),
				Toast.LENGTH_SHORT).show();
		activity.finish();
	}

	/** The room's history is deleted (11031). */
	@Override
	public final void onConnecting() {
		finishAfterDelete();
	}

	/**
	 * Ends the delete flow as a failure: closes the loading indicator and shows the failure toast,
	 * but keeps the screen open.
	 */
	@Override
	public final void onConnected() {
		dismissLoading();
		Toast.makeText(activity,
				getString(R.string.delete_Filed),
				Toast.LENGTH_SHORT).show();
	}

	View.OnClickListener shortcutClickListener = new CreateShortcutClickListener(this);

	View.OnClickListener voiceClickListener = new AddShortcutClickListener(this);

	DialogInterface.OnClickListener dialogClickListener = new ClearHistoryListener(this);
}
