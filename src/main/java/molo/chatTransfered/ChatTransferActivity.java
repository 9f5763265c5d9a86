/*
 * Lets the user pick up to ten chat rooms across three tabs, then either returns their room keys
 * to the caller or sends the shared content to them itself. Each tab is a TransferFragment built
 * here with mode 0, 1 or 2 and kept in fragments, which TransferPagerAdapter serves by position.
 * selectedItems is the one selection shared by all tabs. Rows read it through onPing to draw their
 * check state, clicks add or remove RoomSummary objects, and Send turns it into chatroom keys.
 * After sending, control moves to the main screen, or to the single room's history and then to the
 * main screen.
 */
package molo.chatTransfered;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import molo.DataStructure.MsgRecord;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;
import molo.gui.image.AvatarImageLoader;
import molo.main.MainActivity;
import molo.main.procFragmentActivity;
import molo.ser.model.RoomSummary;

public class ChatTransferActivity extends procFragmentActivity {

	ChatTransferActivity activity = null;
	/**
	 * The three tabs in mode order, so index n holds the fragment for pager position n.
	 */
	List fragments = null;
	public AvatarImageLoader imageLoader;

	private Button sendButton = null;
	private Button cancelButton = null;

	/**
	 * Selected RoomSummary objects shared by every tab; a row is drawn checked when this list
	 * contains its resolved RoomSummary.
	 */
	List selectedItems = null;

	View.OnClickListener clickListener = new TransferButtonListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tabs' fragments are built below with this activity and their mode, which the system
		// cannot give them again, so none are restored from a saved state.
		super.onCreate(null);
		activity = this;
        imageLoader = new AvatarImageLoader(this);
		selectedItems = new ArrayList();

		fragments = new ArrayList();
		// Mode 0 lists friends, 1 lists groups the user is an active member of, and 2 lists recent
		// chats, matching the pager title order.
		for (int n = 0; n < 3; n++) {
			TransferFragment fragment = new TransferFragment(activity, n);
			fragments.add(fragment);
		}

		View root = getLayoutInflater().inflate(R.layout.chat_transfered_activity, null);

		// title
		TextView tvTitle = (TextView) root.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_SelectTransfers);

		// button
		sendButton = (Button) root.findViewById(R.id.btn_Send);
        sendButton.setOnClickListener(clickListener);
		cancelButton = (Button) root.findViewById(R.id.btn_Cancel);
        cancelButton.setOnClickListener(clickListener);

		// v4 pager
		ViewPager mPager = (ViewPager) root.findViewById(R.id.v4_pager);
		FragmentPagerAdapter mPagerAdapter = new TransferPagerAdapter(this, getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) root.findViewById(R.id.tabStrip);
		tabs.setViewPager(mPager);
		setContentView(root);
	}

	/**
	 * Appends the count in brackets, so three selections show the Send text followed by (3), and
	 * disables the button while nothing is selected.
	 */
	final void updateSendButton() {
		String text = getString(R.string.string_btn_Send);
		int count = selectedItems.size();
		if (count > 0) {
			text = text + "(" + selectedItems.size() + ")";
		}
		sendButton.setText(text);
		sendButton.setEnabled(selectedItems.size() > 0);
	}

	/**
	 * Returns the live list rather than a copy, so callers that remove from it change the
	 * selection directly; each call also refreshes the Send button, which is how row rendering
	 * keeps the count current.
	 */
	public final List onPing() {
		// this is used for adapter
		updateSendButton();
		return selectedItems;
	}

	public final void addSelectedItem(RoomSummary item) {
		selectedItems.add(item);
		updateSendButton();
	}

	public final void refreshFragments() {
		for (TransferFragment fragment : (List<TransferFragment>)fragments) {
			fragment.refreshAdapter();
		}
	}

	/**
	 * Sends the content named by the starting intent's extras to each room key in roomList; the
	 * type extra must be present, TEXT posts one text message per room, and any other type reads
	 * content as a list of file paths.
	 */
	public final void sendTransfers(ArrayList roomList) {
        OfflineService.injector.getController(MessageController.class);
		boolean isText = getIntent().getStringExtra("type").equals("TEXT");
		if (isText) {
			String s_content = getIntent().getStringExtra("content");
			for (String room : (ArrayList<String>)roomList) {
				// text message
				MsgRecord old = new MsgRecord();
				old.senderMoloId = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
                old.localPath = OfflineService.getModel().selfManager.getUserInfo().getMoloKey();
				old.sendState = 1;
				old.remoteUrl = s_content;
				
				Message msg = MessageFactory.createMessage(11009, room, old);
                OfflineService.model.postMessage(msg);
			}
		} else {
			ArrayList list = getIntent().getStringArrayListExtra("content");
			for (String room : (ArrayList<String>)roomList) {
				// Every file goes to every room, so two rooms and three files post six messages,
				// less any skipped files.
				for (int n = 0; n < list.size(); n++) {
                    boolean doImageBurn = false;
                    int msgType;
					
					File file = new File((String) list.get(n));
					// Files that resolve inside this app's own data directory are not sent.
					if (isInAppDataDir(file)) {
						continue;
					}
					String fileName = file.getName();
					// Takes the text after the last dot, lower-cased; a name with no dot yields
					// the whole name, which then falls through to the content-type check.
					String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
					
					// Image extensions take type 11015; otherwise the guessed content type picks
					// 11016 for the three listed video types and 11017 for everything else.
					if (ext.equals("jpg") || ext.equals("png") || ext.equals("bmp") || ext.equals("jpeg") || ext.equals("gif")) {
						msgType = 11015;
					} else {
                        /*
                        providing videos
                         */
						String contentType = AppUtils.guessContentType((String) list.get(n));
						if (contentType.equals("video/mp4") || contentType.equals("video/x-ms-wmv") || contentType.equals("video/3gpp")) {
							msgType = 11016;
						} else {
							msgType = 11017;
						}
					}

                    // doImageBurn stays false, and 256 by 256 is passed for every file type.
                    Message msg = MessageFactory.createMessage(msgType, room, list.get(n), 256, 256, doImageBurn);
                    OfflineService.model.postMessage(msg);
				}
			}
		}
		
		// With zero or several rooms the main screen opens on fragment 1; with exactly one room
		// its history opens, and onActivityResult goes to the main screen once that returns.
		if (roomList.size() != 1) {
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("selFragment", 1);
			intent.putExtra("isPassInputPass", true);
			activity.startActivity(intent);
            finish();
		} else {
			String room = (String) roomList.get(0);
			Intent intent = new Intent();
			intent.setClass(activity, ChatHistoryActivity.class);
			intent.putExtra("roomid", room);
			activity.startActivityForResult(intent, 3);
		}
	}

    /**
     * Compares canonical paths, so a path written with links or .. segments is judged by where it
     * really points, and the separator check keeps a sibling such as data2 from matching data. If
     * either path cannot be resolved, the file counts as inside and is skipped.
     */
    private boolean isInAppDataDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    	// Request code 3 is the history screen that sendTransfers opens for a single room.
    	switch (requestCode) {
    	case 3 /*chat history*/:
    		Intent intent = new Intent();
    		intent.setClass(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		intent.putExtra("selFragment", 1);
    		intent.putExtra("skipPassword", true);
    		activity.startActivity(intent);
    		finish();
    		break;
    	}
    }

    @Override
    public void onBackPressed() {
		// Back first clears a non-empty selection and redraws every tab; only a back press with
		// nothing selected closes the screen.
		if (selectedItems.size() > 0) {
			selectedItems.clear();
			updateSendButton();
			refreshFragments();
		} else {
			activity.finish();
		}
	}
}
