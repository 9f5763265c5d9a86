/*
 * Builds a grid of chat actions whose entries depend on a numeric menu type and the current room.
 * showMenu clears the item list and refills it through addItem. It then sets the adapter again and
 * re-registers a one-shot layout listener, so SubMenuLayoutListener resizes the grid to the new
 * item count. SubMenuAdapter draws each MenuItem. One shared MenuItemOnClickListener handles every
 * icon tap by its drawable id, reading the roomInfo and menuType stored here. The voice call row
 * is shown only for menu type 1, and the shared dialog hosts confirmation popups raised by item
 * handlers.
 */
package molo.chathistory;

import android.app.Dialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import gs.molo.moloapp.controller.MessageController;

import java.util.ArrayList;

import molo.DataStructure.ChatRoomState;
import molo.appr.OfflineService;
import molo.appr.R;

public final class ChatSubMenuPanel {

	/**
	 * Set by showMenu and read by MenuItemOnClickListener, so showMenu must run before any item is
	 * tapped.
	 */
	ChatRoomState roomInfo;

	/**
	 * Chooses the item set in showMenu and the extras MenuItemOnClickListener sends; only values 1
	 * to 6 add any items.
	 */
	int menuType;

	/**
	 * The listener removes itself after one successful sizing, which is why showMenu registers it
	 * again on every call.
	 */
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new SubMenuLayoutListener(this);
	private View.OnClickListener panelClickListener = new VoiceCallPanelOnClickListener(this);

	ChatHistoryActivity activity;
	private MessageController chatState;
	LinearLayout panelView;
	// sub menu items
	GridView gridView;
	private LinearLayout voiceCallPanel;
	public Dialog dialog;

	/**
	 * MenuItem entries in display order, read by position in SubMenuAdapter.
	 */
	ArrayList items;
	BaseAdapter adapter;
	/**
	 * One listener shared by every icon cell; SubMenuAdapter sets it on each view it binds.
	 */
	View.OnClickListener itemClickListener;

	public ChatSubMenuPanel(final ChatHistoryActivity activity) {
		this.activity = activity;
		chatState = this.activity.messageController;
		panelView = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.chat_submenu_panel, null);
		gridView = (GridView) panelView.findViewById(R.id.chat_submenu_panel_gd);
		voiceCallPanel = (LinearLayout) panelView.findViewById(R.id.chat_submenu_voice_call_panel);
		voiceCallPanel.setOnClickListener(panelClickListener);
		dialog = new Dialog(this.activity, R.style.dialog);
		items = new ArrayList();
		adapter = new SubMenuAdapter(this);
		gridView.setAdapter(adapter);

		adapter.notifyDataSetChanged();

		itemClickListener = new MenuItemOnClickListener(this, activity);

		// Tapping the panel view itself closes the submenu through HidePanelOnClickListener.
		panelView.setOnClickListener(new HidePanelOnClickListener(this));

		// Sizes the grid once its first layout pass has run.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	private void addItem(final String string, final int iconRes) {
		items.add(new MenuItem(this, string, iconRes));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the items for a menu type from 1 to 6; any other value leaves the grid empty and
	 * the voice call row hidden.
	 */
	public final void showMenu(final int new_sendType_Panel, final ChatRoomState roomInfo_temp) {
		menuType = new_sendType_Panel;
		items.clear();
		roomInfo = roomInfo_temp;
		// Hidden on every call and shown again only at the end of case 1.
		voiceCallPanel.setVisibility(View.GONE);
		switch (menuType) {
		// Case 1 for a roomer with molo id 5000 adds 7 items: invite, notify toggle, block,
		// rename, settings, transfer and filler. With id 500 it adds 4.
		case 1:
			addItem(OfflineService.instance.getString(R.string.string_btn_Invite), R.drawable.icon_invite);

			// The toggle offers the opposite of the room's current notify setting.
			if (roomInfo.getNeedNotifyMsg())
				addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_notifyOff), R.drawable.icon_notifyoff);
			else
				addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_notifyOn), R.drawable.icon_notifyon);

			// roomers with a molo id from 0 to 999 get no block, rename or filler entries
			if (!(activity.currentRoom.roomInfo.getRoomerMoloID() >= 0L && activity.currentRoom.roomInfo.getRoomerMoloID() <= 999L))
				addItem(OfflineService.instance.getString(R.string.block_user), R.drawable.icon_lock);

			if (!(activity.currentRoom.roomInfo.getRoomerMoloID() >= 0L && activity.currentRoom.roomInfo.getRoomerMoloID() <= 999L))
				addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_changeName), R.drawable.icon_changename);

			addItem(OfflineService.instance.getString(R.string.title_ChatSetting), R.drawable.icon_chat_setting);
			addItem(OfflineService.instance.getString(R.string.string_item_Transfer), R.drawable.icon_chats_menu_chatedit);
			// Transparent filler with an empty label; its drawable id matches no case in the click
			// handler.
			if (!(activity.currentRoom.roomInfo.getRoomerMoloID() >= 0L && activity.currentRoom.roomInfo.getRoomerMoloID() <= 999L))
				addItem("", R.drawable.transparent_icon);
			voiceCallPanel.setVisibility(View.VISIBLE);
			break;
		case 2:
			addItem(OfflineService.instance.getString(R.string.string_item_Transfer), R.drawable.icon_chats_menu_chatedit);
			if (!(activity.currentRoom.roomInfo.getRoomerMoloID() >= 0L && activity.currentRoom.roomInfo.getRoomerMoloID() <= 999L))
				addItem(OfflineService.instance.getString(R.string.string_MembershipCardManagement_Unblock), R.drawable.icon_openlock);
			if (!(activity.currentRoom.roomInfo.getRoomerMoloID() >= 0L && activity.currentRoom.roomInfo.getRoomerMoloID() <= 999L))
			addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_changeName), R.drawable.icon_changename);
			addItem(OfflineService.instance.getString(R.string.title_ChatSetting), R.drawable.icon_chat_setting);
			break;
		case 3:
			if (roomInfo.getNeedNotifyMsg())
				addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_notifyOff), R.drawable.icon_notifyoff);
			else
				addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_notifyOn), R.drawable.icon_notifyon);
			addItem(OfflineService.instance.getString(R.string.string_tv_EditGroup), R.drawable.icon_group_modify);
			addItem(OfflineService.instance.getString(R.string.string_btn_Invite), R.drawable.icon_invite);
			addItem(OfflineService.instance.getString(R.string.title_ChatSetting), R.drawable.icon_chat_setting);
			addItem(OfflineService.instance.getString(R.string.string_item_Transfer), R.drawable.icon_chats_menu_chatedit);
			addItem(OfflineService.instance.getString(R.string.quit_Group), R.drawable.icon_leave);
			// Blank cell with no icon, which the adapter tags 0.
			addItem("", 0);
			break;
		case 4:
			if (roomInfo.getNeedNotifyMsg())
				addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_notifyOff), R.drawable.icon_notifyoff);
			else
				addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_notifyOn), R.drawable.icon_notifyon);
			addItem(OfflineService.instance.getString(R.string.title_ChatSetting), R.drawable.icon_chat_setting);
			addItem(OfflineService.instance.getString(R.string.string_item_Transfer), R.drawable.icon_chats_menu_chatedit);
			break;
		case 5:
			if (roomInfo.getNeedNotifyMsg())
				addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_notifyOff), R.drawable.icon_notifyoff);
			else
				addItem(OfflineService.instance.getString(R.string.string_btn_bottom_menu_notifyOn), R.drawable.icon_notifyon);
			addItem(OfflineService.instance.getString(R.string.string_btn_Invite), R.drawable.icon_invite);
			addItem(OfflineService.instance.getString(R.string.title_ChatSetting), R.drawable.icon_chat_setting);
			addItem(OfflineService.instance.getString(R.string.string_item_Transfer), R.drawable.icon_chats_menu_chatedit);
			addItem(OfflineService.instance.getString(R.string.string_btn_Leave), R.drawable.icon_leave);
			break;
		case 6:
			addItem(OfflineService.instance.getString(R.string.title_ChatSetting), R.drawable.icon_chat_setting);
			addItem(OfflineService.instance.getString(R.string.string_item_Transfer), R.drawable.icon_chats_menu_chatedit);
			break;
		}

		// Setting the adapter again and re-adding the listener makes the grid lay out and resize
		// for the new item count.
		gridView.setAdapter(adapter);
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

}
