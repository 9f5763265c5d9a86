/*
 * Chat-room settings screen for the background, text size, Enter-to-send and clearing history.
 * onCreate builds the views and one Dialog that the text-size panel and the delete confirmation
 * share, each swapping in its own content view. onResume rereads the stored settings list every
 * time the screen shows: index 9 is the text-size index and index 10 is the Enter-to-send flag.
 * Click handling lives in separate listener classes that reach back into this activity's public
 * fields.
 */
package molo.gui.other.set.ChatRoom;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import molo.app.util.AppConfig;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;
import molo.gui.utils.AlarmPanel;
import molo.util.MoloUtils;

public class ChatRoomSetActivity extends moloActivity {
	
	/* 全域宣告 */
	ChatRoomSetActivity self;
	LinearLayout panel;
	LinearLayout.LayoutParams layoutParams;
	// 按鈕宣告
	public Button backgroundButton;
	public Button textSizeButton;
	public TextView textSizeLabel;
	public Button enterSendButton;
	public ImageView enterSendIcon;
	public Button expressButton;
	public TextView expressLabel;
	public Button deleteHistoryButton;		//清空歷史紀錄
	public AlarmPanel dialogViewBuilder;	
	public Dialog dialog;
	
	/**
	 * Index into AppConfig.FONT_SIZE_NAMES, parsed from settings entry 9 in onResume; a value
	 * outside that array's bounds throws there.
	 */
	public int textSizeIndex;
	boolean resumed = true;

	/* 監聽用 */	
	View.OnClickListener clearHistoryListener;
	View.OnClickListener dismissListener;

	/* 建立視窗用 */		
	public final void showSettingSuccessToast(){
		Toast.makeText(self,
				self.getString(R.string.setting_Success4),
				Toast.LENGTH_SHORT).show();
	}
	/**
	 * ToggleEnterSendListener reads enterSendIcon's tag as a Boolean both before and after calling
	 * this.
	 */
	public final void updateEnterSendIcon(boolean checked){
		if(checked)
			MoloUtils.setCheckBoxImage(enterSendIcon, true);
		else
			MoloUtils.setCheckBoxImage(enterSendIcon, false);
	}
	public final void showDeleteSuccessToast(){
		Toast.makeText(self, self.getString(R.string.delete_All_Record_Success),
				Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* 輩份宣告 */
		self = this;

		// 介面宣告
		panel = (LinearLayout) self.getLayoutInflater().inflate(R.layout.set_chatroom_panel, null);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// 選項宣告
		((TextView)panel.findViewById(R.id.tv_title)).setText(
				OfflineService.instance.getString(R.string.title_ChatRoomSet));
		backgroundButton = (Button) panel.findViewById(R.id.btn_SetBackGround);
		textSizeButton = (Button) panel.findViewById(R.id.btn_SetTextSize);
		textSizeLabel = (TextView) panel.findViewById(R.id.tv_NowTextSize);
		enterSendButton = (Button) panel.findViewById(R.id.btn_AllowEnterSend);
		enterSendIcon = (ImageView) panel.findViewById(R.id.cb_AllowEnterSend);
		expressButton = (Button) panel.findViewById(R.id.btn_SetChatExpress);
		expressLabel = (TextView) panel.findViewById(R.id.tv_SetChatExpress);
		deleteHistoryButton = (Button) panel.findViewById(R.id.btn_del_allhistory);
		// 字數設定對話框
		dialogViewBuilder = new AlarmPanel(self);
		// One dialog shared by the text-size panel and the delete confirmation; each listener sets
		// its content view before showing it.
		dialog = new Dialog(self, R.style.dialog);
		// 監聽用宣告
		clearHistoryListener = new ClearHistoryConfirmListener(this);
		dismissListener = new DismissDialogListener(this);
		
		// 介面設定
		backgroundButton.setOnClickListener(new OpenBackgroundTypeListener(this));
		textSizeButton.setOnClickListener(new ShowTextSizeDialogListener(this));
		enterSendButton.setOnClickListener(new ToggleEnterSendListener(this));
		expressButton.setOnClickListener(new NoOpClickListener(this));
		deleteHistoryButton.setOnClickListener(new DeleteHistoryListener(this));
		
		setView(panel);	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 檢查目前字體大小並更正介面
		List<String> l = OfflineService.getModel().handlerDispatcher.dataStore.getSettings();
		this.resumed = true;
		// Integer.valueOf throws NumberFormatException if entry 9 is not a number. For example,
		// entry "2" makes FONT_SIZE_NAMES[2] the button text.
		this.textSizeIndex = 
				Integer.valueOf(l.get(9));
		textSizeButton.setText(AppConfig.FONT_SIZE_NAMES[textSizeIndex]);
		// 檢查目前是否允許 Enter 送出
		if(l.get(10).equals("1"))
			updateEnterSendIcon(true);
		else
			updateEnterSendIcon(false);
	}
}
