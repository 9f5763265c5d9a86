/*
 * Turns calls made on any thread into Android Messages delivered by the Handler held in
 * HandlerState, so each event is handled later on the thread whose Looper that Handler bound to
 * when this notifier was built. Most post methods pack their arguments, in parameter order, into
 * an Object[] in Message.obj and set Message.what to one of HandlerState's codes; a few send a
 * single value or no payload. postMessageUpdate also starts an image download or a resend,
 * depending on the record's send state, before it posts. Separately, static synchronized members
 * keep one current activity and its class for all instances and report changes to one
 * StateListener.
 */
package molo.handler;

import android.app.Activity;
import android.os.Message;
import android.widget.ImageView;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.NoOpMessageHandler;

import java.io.File;
import java.util.List;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.DataStructure.chat.iface.MsgImgTypeInterface;
import molo.appr.FileTransferManager;
import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

public final class ChatNotifier
{
	/**
	 * Holds the message codes and the handler that delivers posted messages.
	 */
	HandlerState state = new HandlerState(this);

	/*
	 * References to the current activity. These are static, so they are
	 * shared by all instances.
	 */
	private static Activity activity;
	private static StateListener stateListener;
	private static Class activeClass;

	/**
	 * Returns null until setActivity has been given a non-null activity, and again after it is
	 * called with null.
	 */
	public synchronized static Activity getActivity()
	{
		return activity;
	}

	/**
	 * Both fields are replaced together under the class lock, then the listener is told ACTIVE for
	 * a non-null activity or INACTIVE for null. The listener runs on the caller's thread while the
	 * class lock is still held.
	 */
	public synchronized static void setActivity(Activity activity, Class activeClass)
	{
		ChatNotifier.activeClass = activeClass;
		ChatNotifier.activity = activity;
		if (stateListener != null)
			if (ChatNotifier.activity == null)
				stateListener.onStateChanged(ActivityState.INACTIVE);
			else
				stateListener.onStateChanged(ActivityState.ACTIVE);
	}

	/**
	 * Replaces any earlier listener, and null stops notifications; the current state is not
	 * reported here, only on the next setActivity call.
	 */
	public synchronized static void setStateListener(StateListener stateListener)
	{
		ChatNotifier.stateListener = stateListener;
	}

	/**
	 * Compares the stored class with equals; the result is false when no class is stored, even if
	 * the argument is also null.
	 */
	public synchronized static boolean isActiveClass(Class activeClass)
	{
		if (ChatNotifier.activeClass == null)
			return false;
		return ChatNotifier.activeClass.equals(activeClass);
	}

	/**
	 * Sends {progress} as a boxed Integer with code 72; the receiver reads the array by position.
	 */
	public void postProgress(int progress)
	{
		Object[] args = { progress };
		Message msg = new Message();
		msg.what = state.msg72;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	/**
	 * Array elements follow parameter order, boxed as Integer then Long, so the receiver must cast
	 * element 0 and element 1 to those types.
	 */
	public void postSizeUpdate(int offset, long length)
	{
		Object[] args = { offset, length };
		Message msg = new Message();
		msg.what = state.msg10;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	/**
	 * The List is placed in the array by reference, so changes the caller makes to it before the
	 * message is handled are seen by the receiver.
	 */
	public void postListUpdate(int result, List chunk)
	{
		Object[] args = { result, chunk };
		Message msg = new Message();
		msg.what = state.msg11;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void postTimestamp(long timestamp)
	{
		Object[] args = { timestamp };
		Message msg = new Message();
		msg.what = state.msg89;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void postRange(long firstTimestamp, long lastTimestamp)
	{
		Object[] args = { firstTimestamp, lastTimestamp };
		Message msg = new Message();
		msg.what = state.msg70;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	/**
	 * Posts a Runnable instead of a Message, so the icon change runs on the handler's thread
	 * rather than the caller's; the ImageView stays referenced until the task runs.
	 */
	public void postVoiceIconReset(ImageView voiceIcon)
	{
		state.handler.post(new VoiceIconResetTask(state, voiceIcon));
	}

	public void postFileProgress(File file, long progress)
	{
		Object[] args = { file, progress };
		Message msg = new Message();
		msg.what = state.msg132;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void postTitle(String title)
	{
		Object[] args = { title };
		Message msg = new Message();
		msg.what = state.msg45;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void postRangeFor(String key, long first, long second)
	{
		Object[] args = { key, first, second };
		Message msg = new Message();
		msg.what = state.msg23;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	/**
	 * Acts on the record's sendState first, then posts {ownerSuid, record} with code 22 whatever
	 * the state was.
	 */
	public void postMessageUpdate(String ownerSuid, MsgRecord record)
	{
		FileTransferManager transferManager = OfflineService.instance.getModel().fileTransferManager;
		switch (record.sendState)
		{
		// States 2 and 6 share the image check. extraInfo must implement both IFileMsgExtra and
		// MsgImgTypeInterface, otherwise one of the casts stays null and nothing is downloaded.
		case 2:
		case 6:
			IFileMsgExtra fileExtra = null;
			if (record.extraInfo instanceof IFileMsgExtra)
			{
				fileExtra = (IFileMsgExtra) record.extraInfo;
			}
			MsgImgTypeInterface imgExtra = null;
			if (record.extraInfo instanceof MsgImgTypeInterface)
			{
				imgExtra = (MsgImgTypeInterface) record.extraInfo;
			}

			// Skipped while the user data directory is unknown. The path is plain concatenation,
			// e.g. destination directory "abc" and PNG name "p.png" give userDataDir +
			// "person/abc/p.png", so userDataDir has to end with a separator.
			if (DataManager.userDataDir != null && imgExtra != null && fileExtra != null)
			{
				String path = DataManager.userDataDir + "person/" + fileExtra.getDestinationDirectory() + "/" + imgExtra.getPngName();
				File imageFile = new File(path);
				// The key checked against activeDownloads is destination directory + "_" + PNG
				// name, "abc_p.png" in the example above. While an entry is registered under it,
				// repeated updates for the same image start no second transfer.
				if (!imageFile.exists())
				{
					NoOpMessageHandler noOpHandler = OfflineService.instance.getModel().noOpHandler;
					// download only if no transfer is registered for this image yet
					if (OfflineService.instance.getModel().fileTransferManager.activeDownloads.get(fileExtra.getDestinationDirectory() + "_" + imgExtra.getPngName()) == null)
					{
						OfflineService.instance.getModel().fileTransferManager.downloadFile(record);
					}
				}
			}
			break;
		// State 3 hands the record back to the transfer manager to be sent again; every other
		// state only gets the posted update.
		case 3:
			transferManager.resendMessage(record);
			break;
		}
		// Posted after downloadFile or resendMessage has returned, so code 22 reaches the handler
		// only after those calls were made.
		Object[] args = { ownerSuid, record };
		Message msg = new Message();
		msg.what = state.msg22;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void postSendResult(String query, MoloUser user, int security)
	{
		Object[] args = { query, user, security };
		Message msg = new Message();
		msg.what = state.msg65;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	/**
	 * postMessage, postMessageAdded and postMessageSent send the same {record} shape under codes
	 * 56, 55 and 67, so only Message.what tells them apart.
	 */
	public void postMessage(MsgRecord record)
	{
		Object[] args = { record };
		Message msg = new Message();
		msg.what = state.msg56;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void postContactUpdate(MoloUser newUser, String oldSuid)
	{
		Object[] args = { newUser, oldSuid };
		Message msg = new Message();
		msg.what = state.msg59;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	/**
	 * Unlike most post methods, obj holds the Boolean itself rather than an Object[], so the
	 * receiver for code 141 must cast obj directly.
	 */
	public void postFlag(boolean on)
	{
		Message msg = new Message();
		msg.what = state.msg141;
		msg.obj = on;
		state.handler.sendMessage(msg);
	}

	/**
	 * Sends code 12 with no obj; sendEmptyMessage gives the same result as a Message with only
	 * what set.
	 */
	public void notifyReady()
	{
		state.handler.sendEmptyMessage(state.msg12);
	}

	/**
	 * obj is the String itself, not wrapped in an array.
	 */
	public void postText(String text)
	{
		Message msg = new Message();
		msg.what = state.msg140;
		msg.obj = text;
		state.handler.sendMessage(msg);
	}

	/**
	 * postMessageItem, postMessageChanged, postMessageStatus and postMessageDelivery all send
	 * {key, record} and differ only in code (52, 53, 54, 69).
	 */
	public void postMessageItem(String key, MsgRecord item)
	{
		Object[] args = { key, item };
		Message msg = new Message();
		msg.what = state.msg52;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void postMessageAdded(MsgRecord record)
	{
		Object[] args = { record };
		Message msg = new Message();
		msg.what = state.msg55;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void postToggle(boolean result)
	{
		Object[] args = { result };
		Message msg = new Message();
		msg.what = state.msg131;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	/**
	 * obj is a boxed Integer, not an Object[], so code 64 is read by a direct cast.
	 */
	public void postCode(int code)
	{
		Message msg = new Message();
		msg.what = state.msg64;
		msg.obj = code;
		state.handler.sendMessage(msg);
	}

	public void postBatchUpdate(int index, List list)
	{
		Object[] args = { index, list };
		Message msg = new Message();
		msg.what = state.msg32;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void postUpdateTime(int result, long time)
	{
		Object[] args = { result, time };
		Message msg = new Message();
		msg.what = state.msg5;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	/**
	 * The array always holds a fixed Integer 0; no caller value is passed.
	 */
	public void notifyEmpty()
	{
		Object[] args = { 0 };
		Message msg = new Message();
		msg.what = state.msg13;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void postIndex(int index)
	{
		Object[] args = { index };
		Message msg = new Message();
		msg.what = state.msg79;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void postTimedIndex(int index, long timestamp)
	{
		Object[] args = { index, timestamp };
		Message msg = new Message();
		msg.what = state.msg8;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void postName(String name)
	{
		Object[] args = { name };
		Message msg = new Message();
		msg.what = state.msg68;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void postMessageChanged(String key, MsgRecord updated)
	{
		Object[] args = { key, updated };
		Message msg = new Message();
		msg.what = state.msg53;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void postMessageSent(MsgRecord record)
	{
		Object[] args = { record };
		Message msg = new Message();
		msg.what = state.msg67;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void notifyRefresh()
	{
		state.handler.sendEmptyMessage(state.msg19);
	}

	public void postCountUpdate(int count)
	{
		Object[] args = { count };
		Message msg = new Message();
		msg.what = state.msg83;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	/**
	 * Status of a friend request (FriendManager.removeFromGroupSummary): message 91 gives the code
	 * to the add-friend, chat and push screens.
	 */
	public void refreshGroupSummary(int status)
	{
		Object[] args = { status };
		Message msg = new Message();
		msg.what = state.msg91;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	/**
	 * Status of the contact fetch (FriendManager.updateGroupCount): message 31 refreshes the main
	 * screen's tab.
	 */
	public void refreshGroupCount(int status)
	{
		Object[] args = { status };
		Message msg = new Message();
		msg.what = state.msg31;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	/**
	 * Status of the friend list sync (FriendManager.removeGroupMembers): message 33 refreshes the
	 * main screen's tab for any status other than 1.
	 */
	public void refreshRemovedGroupMembers(int status)
	{
		Object[] args = { status };
		Message msg = new Message();
		msg.what = state.msg33;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	/**
	 * Status of a favourite change (FriendManager.deleteGroupMembers): message 73 ends the loading
	 * state of the chat or main screen that sent it.
	 */
	public void refreshDeletedGroupMembers(int status)
	{
		Object[] args = { status };
		Message msg = new Message();
		msg.what = state.msg73;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	/**
	 * Same Integer-then-Long layout as postTimedIndex and postTimedOffset, under code 9.
	 */
	public void postTimedCount(int count, long timestamp)
	{
		Object[] args = { count, timestamp };
		Message msg = new Message();
		msg.what = state.msg9;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	/**
	 * obj is the String itself, as in postText, but under code 85.
	 */
	public void postNotice(String query)
	{
		Message msg = new Message();
		msg.what = state.msg85;
		msg.obj = query;
		state.handler.sendMessage(msg);
	}

	public void postMessageStatus(String key, MsgRecord item)
	{
		Object[] args = { key, item };
		Message msg = new Message();
		msg.what = state.msg54;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void notifyScroll()
	{
		state.handler.sendEmptyMessage(state.msg20);
	}

	public void postOffset(int offset)
	{
		Object[] args = { offset };
		Message msg = new Message();
		msg.what = state.msg86;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void postTimedOffset(int offset, long timestamp)
	{
		Object[] args = { offset, timestamp };
		Message msg = new Message();
		msg.what = state.msg77;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void postMessageDelivery(String key, MsgRecord item)
	{
		Object[] args = { key, item };
		Message msg = new Message();
		msg.what = state.msg69;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void notifyDone()
	{
		state.handler.sendEmptyMessage(state.msg21);
	}

	public void postVisibility(int visibility)
	{
		Object[] args = { visibility };
		Message msg = new Message();
		msg.what = state.msg87;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void notifyStart()
	{
		state.handler.sendEmptyMessage(state.msg50);
	}

	public void postLimit(int limit)
	{
		Object[] args = { limit };
		Message msg = new Message();
		msg.what = state.msg78;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void notifyConnected()
	{
		state.handler.sendEmptyMessage(state.msg1);
	}

	/**
	 * Sends {index} as an Integer with code 99.
	 */
	public void postRetry(int index)
	{
		Object[] args = { index };
		Message msg = new Message();
		msg.what = state.msg99;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void notifyPaused()
	{
		state.handler.sendEmptyMessage(state.msg3);
	}

	public void postMode(int mode)
	{
		Object[] args = { mode };
		Message msg = new Message();
		msg.what = state.msg130;
		msg.obj = args;
		state.handler.sendMessage(msg);
	}

	public void notifyResumed()
	{
		state.handler.sendEmptyMessage(state.msg24);
	}

	public void notifyStopped()
	{
		state.handler.sendEmptyMessage(state.msg51);
	}

	public void notifyBackground()
	{
		state.handler.sendEmptyMessage(state.msg26);
	}

	public void notifyForeground()
	{
		state.handler.sendEmptyMessage(state.msg28);
	}

	public void notifyClearing()
	{
		state.handler.sendEmptyMessage(state.msg57);
	}

	public void notifyReload()
	{
		state.handler.sendEmptyMessage(state.msg58);
	}

	public void notifySync()
	{
		state.handler.sendEmptyMessage(state.msg62);
	}

	public void notifyIdle()
	{
		state.handler.sendEmptyMessage(state.msg63);
	}

	public void notifyFinish()
	{
		state.handler.sendEmptyMessage(state.msg71);
	}

	public void notifyRetryDone()
	{
		state.handler.sendEmptyMessage(state.msg88);
	}

	/**
	 * A Message with only what set, which is what sendEmptyMessage would send for code 98.
	 */
	public void notifyCancel()
	{
		Message msg = new Message();
		msg.what = state.msg98;
		state.handler.sendMessage(msg);
	}

	public void notifyHidden()
	{
		state.handler.sendEmptyMessage(state.msg133);
	}

	/**
	 * Like every notify method here it returns at once; the handler acts on code 134 later on its
	 * own thread.
	 */
	public void notifyShown()
	{
		state.handler.sendEmptyMessage(state.msg134);
	}
}
