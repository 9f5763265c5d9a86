/*
 * Shows and edits the message notification settings through a ChannelDispatcher presenter.
 * onCreate shows loading and posts 21001 and 21002, whose replies in onListsLoaded build the phone
 * and call ring name arrays along with maps between ring id and array index. It then posts 20001,
 * whose reply in onRefreshData fills every control, while onSettingValue updates one setting at a
 * time and opens the ring pickers. Both of these look ids up in the maps and arrays, so both lists
 * must be loaded before any setting that names a ring arrives. The listener is added in onResume
 * and removed in onPause and onBackPressed.
 */
package molo.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import gs.molo.moloapp.controller.DataController;
import gs.molo.moloapp.manager.ChannelDispatcher;
import gs.molo.moloapp.listener3.MessageListener;
import gs.molo.moloapp.listener3.ResultListener;
import gs.molo.moloapp.data.SettingConfig;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.util.MoloUtils;

public class SettingsNotificationsActivity extends moloProcActivity implements ResultListener, MessageListener {

	private SettingsNotificationsActivity self = null;

	public ChannelDispatcher presenter = null;
	/** 桌面提醒面板 */
	private LinearLayout rootLayout = null;

	private FrameLayout stopFrame = null, ringingFrame = null,
			screenOnFrame = null, screenOffFrame = null,
			msgContentFrame = null;
	/** 弹出列表框 */
	SelectPopup pickerDialog = null;
	Dialog alarmDialog = null;

	/** 定时停止按钮 */
	Button btnRemindStop = null;
	/** 选择电话响铃类型按钮 */
	private Button btnRemindRinging = null;
	/** 使用消息提示 按钮 */
	private Button btnRemindUsed = null;
	/** 震动提醒 按钮 */
	private Button btnRemindShake = null;
	/** 声音提醒 按钮 */
	private Button btnRemindRing = null;
	/** 屏幕亮时推屏提醒 按钮 */
	private Button btnPushScreenOn = null;
	/** 屏幕关闭时推屏提醒 按钮 */
	private Button btnPushScreenOff = null;
	/** 推屏提醒消息内容 按钮 */
	private Button btnDisplayMsg = null;

	private Button btnVoipRemind = null;

	private TextView tvRemindRinging = null, tvPushCondition = null,
			tvVoipRemind = null;

	/** 开关的复选框 */
	ImageView cbRemindUsed = null;
	ImageView cbRemindShake = null;
	ImageView cbRemindRing = null;
	ImageView cbDisplayMsg = null;

	/** 系统铃声提醒时间格式化 */
	private SimpleDateFormat sdfTime = null;

	/**
	 * Map ring id to position in ringNames and back, and are filled by onListsLoaded for 21001;
	 * entries are only added or overwritten, never cleared.
	 */
	HashMap idToIndex = new HashMap();
	HashMap indexToId = new HashMap();

	/**
	 * The same pair of maps for voipRingNames, filled for 21002.
	 */
	HashMap voipIdToIndex = new HashMap();
	HashMap voipIndexToId = new HashMap();

	String[] ringNames;
	String[] voipRingNames;
	/**
	 * Holds two entries built in onCreate; screen-on and screen-off values are indexes 0 and 1
	 * into it.
	 */
	String[] screenOptions;

	/**
	 * Both hold array indexes, not ring ids; the index-to-id maps translate them back.
	 */
	int selectedRing = 0;
	int selectedVoipRing = 0;

	/**
	 * Reduces a file path to a bare name: "/sdcard/ring/bell.mp3" has its last slash at 12, giving
	 * "bell.mp3" and then "bell". "tone.ogg" has no slash (-1), so the whole string is kept and
	 * becomes "tone". Only the last dot is cut, so "a.b.mp3" gives "a.b". A path whose only slash
	 * is at index 0 skips both steps and is returned unchanged.
	 */
	private static String extractName(String path) {
		int pos = path.lastIndexOf("/");
		String str = path;
		// 根据目录分隔符取得最后的文件名
		if (pos != 0) {
			// pos+1去掉目录分隔符
			str = path.substring(pos + 1, path.length());

			// 去掉扩展名
			if (str.contains(".")) {
				str = str.substring(0, str.lastIndexOf("."));
			}
		}

		return str;
	}

	/**
	 * 提醒的相关设置隐藏(如:提醒停止、推屏提醒条件、推屏内容)
	 *
	 * @param visibility
	 */
	private void setReminderVisibility(int visibility) {
		// 停止按钮
		stopFrame.setVisibility(visibility);
		// 响铃类型
		ringingFrame.setVisibility(visibility);
		// 震动提醒、声音提醒
		btnRemindShake.setVisibility(visibility);
		// Together with the frames above and below, these are the items that follow the master
		// switch; the use-prompt button and checkbox and the call-ring button and label are not
		// touched here.
		cbRemindShake.setVisibility(visibility);
		btnRemindRing.setVisibility(visibility);
		cbRemindRing.setVisibility(visibility);
		// 推屏提醒条件
		tvPushCondition.setVisibility(visibility);
		screenOnFrame.setVisibility(visibility);
		screenOffFrame.setVisibility(visibility);
		// 推屏时内容显示
		msgContentFrame.setVisibility(visibility);
	}

	/**
	 * 更新停止定时按钮
	 *
	 * @param endTime
	 *            结束时间
	 */
	private void updateStopText(long endTime) {
		// endTime is in epoch milliseconds: a future time, say 15:00 while it is 14:00, shows
		// stop_To followed by "15:00"; a time now or in the past, including 0, shows the restart
		// text.
		Date date = new Date();
		long curtime = date.getTime();

		if (curtime < endTime) {
			btnRemindStop.setText(getString(R.string.stop_To)
					+ sdfTime.format(endTime));
		} else {
			btnRemindStop.setText(getString(R.string.restart));
		}
	}

	@Override
	public final void onDisconnected() {
		dismissLoading();

		showToast(OfflineService.instance
				.getString(R.string.hint_Disconnect16));
	}

	/**
	 * 接收到刷新的通知设置发过来的value
	 *
	 * @param currSetting
	 *            设置
	 * @param currValue
	 *            当值
	 */
	@Override
	public final void onSettingValue(int currSetting, String currValue) {
		// currValue is always text and each case parses it; a non-numeric value in a numeric case
		// throws before the loading dismissal below.
		switch (currSetting) {
		// 消息模式
		case 20002:
			// Only the exact string "1" counts as on, and the dependent items are shown or hidden
			// with it.
			boolean needPrompt = currValue.equals("1") ? true
					: false;
			// 选中使用消息提示
			MoloUtils.setCheckBoxImage(cbRemindUsed, needPrompt);
			// 隐藏或显示相关设置项
			setReminderVisibility(needPrompt ? View.VISIBLE : View.GONE);
			break;
		// 提醒时间
		case 20003:
			updateStopText(Long.valueOf(currValue));
			break;
		case 20004:
			// Turns the ring id into its ringNames index, then opens the shared picker on
			// ringNames in a non-cancelable dialog. The id must already be in idToIndex, because a
			// missing key yields null and the unboxing throws.
			int selectRing = Integer.valueOf(currValue).intValue();
			selectedRing = ((Integer) idToIndex.get(selectRing));
			pickerDialog.setTitle(OfflineService.instance.getString(R.string.popup_alarmring));
			pickerDialog.show(1,
					ringNames,
					new NotificationsSelectClickListener(self));
			pickerDialog.setConfirmListener(new NotificationsConfirmClickListener(self));
			// The same voipClickListener serves as the cancel action for both ring pickers.
			pickerDialog.setCancelListener(voipClickListener);
			alarmDialog.setContentView(pickerDialog.panel);
			alarmDialog.setCancelable(false);
			alarmDialog.show();
			break;
		case 20005:
			// Unlike 20004, this opens no picker: it maps the id through idToIndex, shows the name
			// as the phone ring button's hint and stores the index in selectedRing.
			int selectIdVoip = Integer.valueOf(currValue).intValue();
			selectIdVoip = ((Integer) idToIndex.get(selectIdVoip));
			String name = ringNames[selectIdVoip];
			this.btnRemindRinging.setHint(name);
			selectedRing = selectIdVoip;
			break;
		case 20006:
			// Call ring counterpart of 20004, using voipIdToIndex and voipRingNames with the sync
			// listener as the confirm action.
			int voipRingId = Integer.parseInt(currValue);
			selectedVoipRing = (Integer) voipIdToIndex.get(voipRingId);
			pickerDialog.setTitle(OfflineService.instance.getString(R.string.popup_voipalarmring));
			pickerDialog.setCancelListener(voipClickListener);
			pickerDialog.setConfirmListener(new NotificationsSyncClickListener(self));
			pickerDialog.show(2,
					voipRingNames,
					new NotificationsSaveClickListener(self));
			alarmDialog.setContentView(pickerDialog.panel);
			alarmDialog.setCancelable(false);
			alarmDialog.show();
			break;
		case 20008:
			// 选中使用震动提醒
			MoloUtils.setCheckBoxImage(cbRemindShake, currValue.equals("1") ? true : false);
			break;
		case 20009:
			// 选中使用声音提醒
			boolean needRing = currValue.equals("1") ? true : false;
			MoloUtils.setCheckBoxImage(cbRemindRing, needRing);
			// Turning sound off also disables the ring type button and its label, so no ring can
			// be picked.
			btnRemindRinging.setEnabled(needRing);
			tvRemindRinging.setEnabled(needRing);
			break;
		case 20010:
			// The value is used directly as an index into screenOptions, so only "0" and "1" are
			// valid, and "1" shows the second option.
			int pos = Integer.valueOf(currValue).intValue();
			btnPushScreenOn.setHint(screenOptions[pos]);
			break;
		case 20011:
			int off_pos = Integer.valueOf(currValue).intValue();
			btnPushScreenOff.setHint(screenOptions[off_pos]);
			break;
		case 20012:
			// 选中显示推屏提醒内容
			MoloUtils.setCheckBoxImage(cbDisplayMsg, currValue.equals("1") ? true : false);
			break;
		}

		// Reached for every code, including codes that no case matches.
		dismissLoading();
	}

	@Override
	public final void onListsLoaded(int which, HashMap currValue, HashMap customs) {
		// Built-in entries fill the array first, in the HashMap's iteration order, followed by
		// custom files sorted by id with names from extractName. Example: built-ins {3, 7} and
		// customs {12: "/x/c.mp3", 10: "/x/d.ogg"} give the two built-in names at 0 and 1, then
		// "d" at 2 and "c" at 3, so idToIndex maps 10 to 2 and 12 to 3. A custom id equal to a
		// built-in id overwrites that id's index.
		switch (which) {
		case 21001:
			ringNames = new String[currValue.size() + customs.size()];
			int ridx = 0;
			for (Object key : currValue.keySet()) {
				int id = ((Integer) key).intValue();
				ringNames[ridx] = (String) currValue.get(Integer.valueOf(id));

				idToIndex.put(id, ridx);
				indexToId.put(ridx, id);

				ridx++;
			}

			Object[] keysR = customs.keySet().toArray();
			Arrays.sort(keysR);
			for (int i = 0; i < keysR.length; i++) {
				int k = (Integer) keysR[i];
				String p = (String) customs.get(Integer.valueOf(k));
				String n = extractName(p);
				ringNames[ridx] = n;
				idToIndex.put(k, ridx);
				indexToId.put(ridx, k);
				ridx++;
			}
			break;
		case 21002:
			// The same build as 21001, into voipRingNames and the call ring maps.
			voipRingNames = new String[currValue.size() + customs.size()];
			int i = 0;
			for (Object key : currValue.keySet()) {
				int id = ((Integer) key).intValue();
				voipRingNames[i] = (String) currValue.get(Integer
						.valueOf(id));

				voipIdToIndex.put(id, i);
				voipIndexToId.put(i, id);

				i++;
			}

			Object[] keys = customs.keySet().toArray();
			Arrays.sort(keys);
			for (int j = 0; j < keys.length; j++) {
				int k = (Integer) keys[j];
				String p = (String) customs.get(Integer.valueOf(k));
				String n = extractName(p);
				voipRingNames[i] = n;
				voipIdToIndex.put(k, i);
				voipIndexToId.put(i, k);
				i++;
			}
			break;
		}
	}

	@Override
	public final void onRefreshData(SettingConfig data) {
		// A null config is only logged, and loading stays on screen in that case.
		if (data == null) {
			Log.e("molo.molo", "response_refreshNotifyData is Null");
		} else {
			// 选中使用消息提示
			MoloUtils.setCheckBoxImage(cbRemindUsed, data.getSetting1().equals(
							"1") ? true : false);

			// 设置“使用消息提示”后的相关项是显示还是隐藏
			setReminderVisibility(data.getSetting1().equals("1") ? View.VISIBLE
					: View.GONE);

			// 初始化"停止定时"
			long millisTime = Long.valueOf(data.getSetting2()).longValue();
			// setting2 must be a decimal millisecond time, or Long.valueOf above throws.
			updateStopText(millisTime);

			// 选中使用震动提醒
			MoloUtils.setCheckBoxImage(cbRemindShake, data.getSetting6().equals(
							"1") ? true : false);

			boolean needRing = data.getSetting7().equals("1") ? true : false;
			// 选中使用声音提醒
			MoloUtils.setCheckBoxImage(cbRemindRing, needRing);

			btnRemindRinging.setEnabled(needRing);
			tvRemindRinging.setEnabled(needRing);
			// 填充电话响铃铃声
			int radId = Integer.valueOf(data.getSetting17()).intValue();
			// Needs the 21001 list: the id is mapped through idToIndex and the name is read from
			// ringNames.
			radId = ((Integer) idToIndex.get(radId));
			String ridName = ringNames[radId];
			this.btnRemindRinging.setHint(ridName);
			selectedRing = radId;

			// Likewise needs the 21002 list for voipIdToIndex and voipRingNames.
			int vipId = Integer.valueOf(data.getSetting20()).intValue();
			int vipIndex = ((Integer) voipIdToIndex.get(vipId));
			this.btnVoipRemind.setHint(voipRingNames[vipIndex]);
			selectedVoipRing = vipIndex;

			// "0" selects the first screen option and any other value selects the second.
			int screenon = data.getSetting18().equals("0") ? 0 : 1;
			this.btnPushScreenOn.setHint(screenOptions[screenon]);
			int screenoff = data.getSetting19().equals("0") ? 0 : 1;
			this.btnPushScreenOff.setHint(screenOptions[screenoff]);

			// 选中显示推屏提醒内容
			MoloUtils.setCheckBoxImage(cbDisplayMsg, data.getSetting4().equals(
							"1") ? true : false);

			dismissLoading();
		}
	}

	View.OnClickListener clickListener = new NotificationsMenuClickListener(this);

	View.OnClickListener voipClickListener = new NotificationsDismissClickListener(this);

	/**
	 * Shows a plain list dialog; the cancel button has no listener, so it just closes the dialog.
	 */
	public final void showChoiceDialog(String[] items, DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, onClickListener);
		builder.setNeutralButton(OfflineService.instance.getString(R.string.cancel), null);
		builder.show();
	}

	@Override
    public void onBackPressed() {
		// super.onBackPressed is not called here; the activity detaches from the presenter and
		// finishes itself.
		presenter.removeListener(this);
		self.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built first so that the screen option hints have their labels once settings arrive.
		screenOptions = new String[] {getString(R.string.default_String),getString(R.string.streamline)};	
		self = this;
		presenter = ((DataController) OfflineService.injector.getController(DataController.class)).getController(ChannelDispatcher.class);
		LayoutInflater inflater = self.getLayoutInflater();

		// One picker and one host dialog are reused for both the phone and the call ring lists.
		pickerDialog = new SelectPopup(self);
		alarmDialog = new Dialog(self, R.style.dialog);

		this.rootLayout = (LinearLayout) inflater.inflate(R.layout.settingsnotifications_activity, null);
		// 设置标题
		((TextView) (rootLayout.findViewById(R.id.tv_title))).setText(OfflineService.instance.getString(R.string.title_Notification));

		// 是否使用消息提示
		cbRemindUsed = (ImageView) rootLayout.findViewById(R.id.cb_remind_used);

		btnRemindUsed = (Button) rootLayout.findViewById(R.id.btn_remind_used);
		btnRemindUsed.setOnClickListener(clickListener);
		/** 初始化系统铃声提醒时间格式 */
		sdfTime = new SimpleDateFormat("HH:mm");
		// “提醒停止”设置
		stopFrame = (FrameLayout) rootLayout.findViewById(R.id.fl_remind_stop);
		btnRemindStop = (Button) rootLayout.findViewById(R.id.btn_remind_stop);
		btnRemindStop.setOnClickListener(clickListener);
		// 选择电话响铃类型设置
		ringingFrame = (FrameLayout) rootLayout
				.findViewById(R.id.fl_remind_ringing);
		btnRemindRinging = (Button) rootLayout
				.findViewById(R.id.btn_remind_ringing);
		tvRemindRinging = (TextView) rootLayout
				.findViewById(R.id.tv_remind_ringing);
		// 选择电话响铃类型 按钮
		btnRemindRinging.setOnClickListener(clickListener);

		tvVoipRemind = (TextView) rootLayout
				.findViewById(R.id.tv_voipremind_ringing);
		btnVoipRemind = (Button) rootLayout
				.findViewById(R.id.btn_voipremind_ringing);
		btnVoipRemind.setOnClickListener(clickListener);

		// 震动提醒复选框
		cbRemindShake = (ImageView) rootLayout
				.findViewById(R.id.cb_remind_shake);
		// 震动提醒项
		btnRemindShake = (Button) rootLayout
				.findViewById(R.id.btn_remind_shake);
		btnRemindShake.setOnClickListener(clickListener);

		// 声音提醒复选框
		cbRemindRing = (ImageView) rootLayout.findViewById(R.id.cb_remind_ring);
		// 声音提醒项
		btnRemindRing = (Button) rootLayout.findViewById(R.id.btn_remind_ring);
		btnRemindRing.setOnClickListener(clickListener);
		// 推屏提醒条件说明
		tvPushCondition = (TextView) rootLayout
				.findViewById(R.id.tv_pushdialog_conditioin);
		// 屏幕亮时
		screenOnFrame = (FrameLayout) rootLayout
				.findViewById(R.id.fl_pushdialog_screenon);
		btnPushScreenOn = (Button) rootLayout
				.findViewById(R.id.btn_pushdialog_screenon);
		btnPushScreenOn.setOnClickListener(clickListener);
		// 屏幕关闭时
		screenOffFrame = (FrameLayout) rootLayout
				.findViewById(R.id.fl_pushdialog_screenoff);
		btnPushScreenOff = (Button) rootLayout
				.findViewById(R.id.btn_pushdialog_screenoff);
		btnPushScreenOff.setOnClickListener(clickListener);
		// 显示推屏提醒内容
		msgContentFrame = (FrameLayout) rootLayout
				.findViewById(R.id.fl_display_msgcontent);
		// 显示推屏提醒内容选择复选框
		cbDisplayMsg = (ImageView) rootLayout
				.findViewById(R.id.cb_display_msgcontent);
		btnDisplayMsg = (Button) rootLayout
				.findViewById(R.id.btn_display_msgcontent);
		btnDisplayMsg.setOnClickListener(clickListener);

		this.setView(this.rootLayout);

		// 读取铃声列表
		showLoading();
		// The two ring lists are requested before the current config, whose reply maps ring ids
		// through them. Loading is later dismissed by onSettingValue, by onRefreshData with data,
		// or by onDisconnected, but not by onListsLoaded.
		Message message = MessageFactory
				.createMessage(21001);
		OfflineService.model.postMessage(message);

		Message message2 = MessageFactory
				.createMessage(21002);
		OfflineService.model.postMessage(message2);

		// 获取当前配置
		Message message3 = MessageFactory
				.createMessage(20001);
		OfflineService.model.postMessage(message3);
	}

	@Override
	protected void onPause() {
		super.onPause();
		presenter.removeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.addListener(this);
	}
}
