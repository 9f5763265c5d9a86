/*
 * Routes Handler messages to whichever activity ChatNotifier reports as active. The activity is
 * chosen by the message code in Message.what, and the arguments come from Message.obj, which is
 * usually an Object[] whose positions are fixed per code. Within a code, the screen classes are
 * tested in a set order. The first class that ChatNotifier.isActiveClass matches gets the call,
 * and the break then skips the rest, so each message updates at most one of the screens listed for
 * it. A few codes work apart from that chain: 47 finishes any activity, 85 shows a toast on the
 * service context, and 132 renames a file and starts an upload. The only state read from outside
 * the message is the owner's createdAtMillis, which times the disconnect toast for code 68.
 */
package molo.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.notifier.ContactSyncHelper;
import gs.molo.moloapp.group.CreateGroupActivity;
import gs.molo.moloapp.group.GroupMemberActivity;
import gs.molo.moloapp.model.ChatManager;

import java.io.File;
import java.util.Date;
import java.util.List;

import molo.DataStructure.MsgRecord;
import molo.addfriend.AddFriendActivity;
import molo.addfriend.AddFriendBySelfIntroductionActivity;
import molo.addfriend.AddFriendByUserIdActivity;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chathistory.ChatBackgroundSetActivity;
import molo.chathistory.ChatHistoryActivity;
import molo.chathistory.ChatMediaStorageActivity;
import molo.chathistory.ChatSettingsActivity;
import molo.choosemember.ChooseMemberActivity;
import molo.choosemember.EditMemberActivity;
import molo.emotion.EmotionPreDownloadActivity;
import molo.emotion.EmotionStoreActivity;
import molo.emotion.MyEmotionActivity;
import molo.emotion.MyEmotionEditActivity;
import molo.friendcategory.EditFriendCategoryActivity;
import molo.friendcategory.FriendCategoryAssignActivity;
import molo.friendcategory.FriendCategorySettingActivity;
import molo.gui.other.set.ChatRoom.ChatBackgroundTypeSetActivity;
import molo.gui.other.set.ChatRoom.ChatRoomSetActivity;
import molo.main.MainActivity;
import molo.pushdialog.PushDialogActivity;
import molo.pushdialog.PushDialogSleepActivity;
import molo.qrcode.AddFriendByQRCodeActivity;
import molo.qrcode.MyQRCodeActivity;
import molo.registration.InputPhoneActivity;
import molo.ser.model.MoloUser;
import molo.setting.SettingsAccountActivity;
import molo.setting.SettingsProfileActivity;
import molo.setting.SettingsProfileFieldActivity;
import molo.shake.ShakeActivity;
import molo.treasurebox.TreasureBoxActivity;

/**
 * Handler.Callback that turns each message code into calls on the active screen. Its only field is
 * the owner reference, which is set once in the constructor, so it carries no per-message state
 * from one call to the next.
 */
final class MessageHandler
  implements Handler.Callback
{
  /**
   * Read only by code 68, where its createdAtMillis opens a 1400 ms window during which the
   * disconnect toast is held back.
   */
  final HandlerState owner;

  MessageHandler(HandlerState paramHandlerState)
  {
    owner = paramHandlerState;
  }

  /**
   * Returns false only when the code is not 85 and ChatNotifier.getActivity() is null. Otherwise
   * it returns true, including for codes that have no case. Under Handler.Callback, true stops the
   * Handler from running its own handleMessage. Each case casts obj to the shape it expects, so a
   * payload of the wrong type or length throws ClassCastException or
   * ArrayIndexOutOfBoundsException, and a null obj throws NullPointerException wherever it is cast
   * and indexed or has toString called on it.
   */
  @Override
  public final boolean handleMessage(Message paramMessage)
  {
    boolean bool;
    // Message 85 shows a global toast and needs no foreground activity
    if (paramMessage.what != 85 && ChatNotifier.getActivity() == null)
    {
      // With no activity there is nothing to update, so the message falls through to the Handler.
      // For example, what = 1 with no activity ends here, while what = 85 goes on to the switch
      // even then.
      bool = false;
    }
    else
    {
      // Inside each case, the order of the isActiveClass checks is a priority order. Moving a
      // check changes which screen wins whenever more than one could match.
      switch (paramMessage.what)
      {
      case 1:
        // The friend list is refreshed before the current tab, so the tab redraw comes after the
        // list update. Any other active screen ignores this code.
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          MainActivity localMainActivity = (MainActivity)ChatNotifier.getActivity();
          localMainActivity.refreshFriendList();
          localMainActivity.refreshCurrentTab();
        }
        break;
      case 3:
        // refreshProfile is static and is called on the class, not on the returned activity. It
        // runs only while SettingsProfileActivity is the active class.
        if (ChatNotifier.isActiveClass(SettingsProfileActivity.class))
        {
          ChatNotifier.getActivity();
          SettingsProfileActivity.refreshProfile();
        }
        break;
      case 5:
      {
        // Payload is {Integer, Long}. The main screen wins first, then chat history, and only the
        // profile field screen receives the Integer k, through onFieldUpdated.
        Object[] obj = (Object[])paramMessage.obj;
        int k = ((Integer)obj[0]).intValue();
        ((Long)obj[1]).longValue();
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).refreshCurrentTab();
          break;
        }
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).updateTitle();
          ((ChatHistoryActivity)ChatNotifier.getActivity()).updateFavoriteState();
          break;
        }
        if (ChatNotifier.isActiveClass(SettingsProfileFieldActivity.class))
        {
          ((SettingsProfileFieldActivity)ChatNotifier.getActivity()).onFieldUpdated(k);
        }
        break;
      }
      case 8:
      {
        // Payload is {Integer status, Long moloid}. The toast needs both the signed-in user's own
        // moloid and status 1. For the own id with status 1, the short toast (duration 0 is
        // Toast.LENGTH_SHORT) shows after onHeadshotChanged. For another user's id, or any other
        // status, only onHeadshotChanged runs. Lower in the chain, the user-id and QR screens
        // receive the moloid itself.
        Object[] obj2 = (Object[])paramMessage.obj;
        int i1 = ((Integer)obj2[0]).intValue();
        long l2 = ((Long)obj2[1]).longValue();
        if (ChatNotifier.isActiveClass(SettingsProfileActivity.class))
        {
          SettingsProfileActivity localSettingsProfileActivity = (SettingsProfileActivity)ChatNotifier.getActivity();
          localSettingsProfileActivity.onHeadshotChanged();
          if ((l2 == OfflineService.getModel().selfManager.getUserInfo().getMoloid()) && (i1 == 1))
            Toast.makeText(localSettingsProfileActivity, OfflineService.instance.getString(R.string.change_Headshot_Success), 0).show();
          break;
        }
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).refreshCurrentTab();
          break;
        }
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).onChatRefresh();
          break;
        }
        if (ChatNotifier.isActiveClass(AddFriendActivity.class))
        {
          ((AddFriendActivity)ChatNotifier.getActivity()).refreshAll();
          break;
        }
        if (ChatNotifier.isActiveClass(AddFriendByUserIdActivity.class))
        {
          ((AddFriendByUserIdActivity)ChatNotifier.getActivity()).loadUserPhoto(l2);
          break;
        }
        if (ChatNotifier.isActiveClass(AddFriendByQRCodeActivity.class))
        {
          ((AddFriendByQRCodeActivity)ChatNotifier.getActivity()).showQRImage(l2);
          break;
        }
        if (ChatNotifier.isActiveClass(ShakeActivity.class))
        {
          ((ShakeActivity)ChatNotifier.getActivity()).refreshList();
        }
        break;
      }
      case 9:
      {
        // Same {Integer, Long} shape and toast rule as code 8, but it uses onHeadshotDeleted and
        // the delete_Headshot_Success string. The friend lookup by moloid runs before any screen
        // test, so it happens for every code 9 message.
        Object[] obj1 = (Object[])paramMessage.obj;
        int j = ((Integer)obj1[0]).intValue();
        long l = ((Long)obj1[1]).longValue();
        OfflineService.getModel().friendManager.getPlayerByMoloId(l).getChatroomKey();
        if (ChatNotifier.isActiveClass(SettingsProfileActivity.class))
        {
          SettingsProfileActivity localSettingsProfileActivity2 = (SettingsProfileActivity)ChatNotifier.getActivity();
          localSettingsProfileActivity2.onHeadshotDeleted();
          if ((l == OfflineService.getModel().selfManager.getUserInfo().getMoloid()) && (j == 1))
            Toast.makeText(localSettingsProfileActivity2, OfflineService.instance.getString(R.string.delete_Headshot_Success), 0).show();
          break;
        }
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).refreshCurrentTab();
          break;
        }
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).onChatRefresh();
          break;
        }
        if (ChatNotifier.isActiveClass(AddFriendActivity.class))
        {
          ((AddFriendActivity)ChatNotifier.getActivity()).refreshAll();
        }
        break;
      }
      case 10:
      {
        // The push dialog is checked first, then its sleep variant, then the self-introduction
        // screen. The push dialog only notifies its adapter, while the other two call their own
        // refresh methods.
        Object[] obj5 = (Object[])paramMessage.obj;
        ((Integer)obj5[0]).intValue();
        ((Long)obj5[1]).longValue();
        if (ChatNotifier.isActiveClass(PushDialogActivity.class))
        {
          ((PushDialogActivity)ChatNotifier.getActivity()).adapter.notifyDataSetChanged();
          break;
        }
        if (ChatNotifier.isActiveClass(PushDialogSleepActivity.class))
        {
          ((PushDialogSleepActivity)ChatNotifier.getActivity()).refreshList();
          break;
        }
        if (ChatNotifier.isActiveClass(AddFriendBySelfIntroductionActivity.class))
        {
          ((AddFriendBySelfIntroductionActivity)ChatNotifier.getActivity()).refreshProfile();
        }
        break;
      }
      case 11:
      {
        // Payload is {Integer, List}. When the Integer is 1, the list goes to chat history's
        // onChatMessagesLoaded, or else a push dialog refreshes. Any other value only redraws the
        // main tab. For example, {1, msgs} with the main screen active does nothing, while {0,
        // msgs} there refreshes the tab.
        Object[] obj4 = (Object[])paramMessage.obj;
        int i2 = ((Integer)obj4[0]).intValue();
        List localList2 = (List)obj4[1];
        if (i2 == 1)
        {
          if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
          {
            ((ChatHistoryActivity)ChatNotifier.getActivity()).onChatMessagesLoaded(localList2);
            break;
          }
          if (ChatNotifier.isActiveClass(PushDialogActivity.class))
          {
            ((PushDialogActivity)ChatNotifier.getActivity()).adapter.notifyDataSetChanged();
            break;
          }
          if (ChatNotifier.isActiveClass(PushDialogSleepActivity.class))
          {
            ((PushDialogSleepActivity)ChatNotifier.getActivity()).refreshList();
          }
          break;
        }
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).refreshCurrentTab();
        }
        break;
      }
      case 12:
        if (ChatNotifier.isActiveClass(ShakeActivity.class))
        {
          ((ShakeActivity)ChatNotifier.getActivity()).onShakeReceived();
        }
        break;
      // Reads obj[0] as an Integer before testing the screen, so a wrong payload throws even when
      // the main screen is not active.
      case 13:
        ((Integer)((Object[])paramMessage.obj)[0]).intValue();
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).refreshCurrentTab();
        }
        break;
      case 19:
        // The background screen is tested before the background type screen. The first gets
        // onBackgroundSet, and the second only shows its success toast.
        if (ChatNotifier.isActiveClass(ChatBackgroundSetActivity.class))
        {
          ((ChatBackgroundSetActivity)ChatNotifier.getActivity()).onBackgroundSet();
          break;
        }
        if (ChatNotifier.isActiveClass(ChatBackgroundTypeSetActivity.class))
        {
          ((ChatBackgroundTypeSetActivity)ChatNotifier.getActivity()).showSetSuccessToast();
        }
        break;
      case 20:
        if (ChatNotifier.isActiveClass(ChatRoomSetActivity.class))
        {
          ((ChatRoomSetActivity)ChatNotifier.getActivity()).showSettingSuccessToast();
        }
        break;
      case 21:
        if (ChatNotifier.isActiveClass(ChatRoomSetActivity.class))
        {
          ((ChatRoomSetActivity)ChatNotifier.getActivity()).showDeleteSuccessToast();
        }
        break;
      case 22:
      {
        // Payload is {String, MsgRecord}. Chat history updates that message's status by its msgId.
        // The main screen instead refreshes the friend list and then the tab, and ignores both
        // values.
        Object[] obj12 = (Object[])paramMessage.obj;
        String str3 = (String)obj12[0];
        MsgRecord localMsgRecord9 = (MsgRecord)obj12[1];
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).updateMessageStatus(str3, localMsgRecord9.msgId);
          break;
        }
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          MainActivity localMainActivity10 = (MainActivity)ChatNotifier.getActivity();
          localMainActivity10.refreshFriendList();
          localMainActivity10.refreshCurrentTab();
        }
        break;
      }
      case 23:
      {
        Object[] obj10 = (Object[])paramMessage.obj;
        ((Long)obj10[1]).longValue();
        ((Long)obj10[2]).longValue();
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).refreshCurrentTab();
        }
        break;
      }
      case 24:
        // Chat history redraws the conversation, and the media storage screen refreshes its list
        // when chat history is not active.
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).onChatRefresh();
          break;
        }
        if (ChatNotifier.isActiveClass(ChatMediaStorageActivity.class))
        {
          ((ChatMediaStorageActivity)ChatNotifier.getActivity()).refreshList();
        }
        break;
      case 25:
      {
        Object localObject11 = paramMessage.obj;
        if (ChatNotifier.isActiveClass(ChatSettingsActivity.class))
        {
          ((ChatSettingsActivity)ChatNotifier.getActivity()).refreshSettings();
        }
        break;
      }
      case 26:
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          MainActivity localMainActivity9 = (MainActivity)ChatNotifier.getActivity();
          localMainActivity9.refreshFriendList();
          localMainActivity9.refreshCurrentTab();
        }
        break;
      case 28:
        // notifySystemStatus runs right after refreshAll and only while AddFriendActivity is
        // active. With any other screen in front, neither call happens.
        if (ChatNotifier.isActiveClass(AddFriendActivity.class))
        {
          ((AddFriendActivity)ChatNotifier.getActivity()).refreshAll();
          ContactSyncHelper.notifySystemStatus();
        }
        break;
      case 30:
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).refreshCurrentTab();
        }
        break;
      case 31:
        // Reads obj[0] as an Integer. Both the value 1 branch and the other branch end in the same
        // main tab refresh.
        if (((Integer)((Object[])paramMessage.obj)[0]).intValue() == 1)
        {
          if (ChatNotifier.isActiveClass(MainActivity.class))
          {
            ((MainActivity)ChatNotifier.getActivity()).refreshCurrentTab();
          }
          break;
        }
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).refreshCurrentTab();
        }
        break;
      case 32:
      {
        // Payload is {Integer, List}, as in code 11. For 1, chat history gets the list through
        // onGroupMembersChanged, or create group dismisses its loading state. Any other value
        // redraws the main tab. With 1 and the main screen active, nothing happens.
        Object[] obj9 = (Object[])paramMessage.obj;
        int i3 = ((Integer)obj9[0]).intValue();
        List localList1 = (List)obj9[1];
        if (i3 == 1)
        {
          if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
          {
            ((ChatHistoryActivity)ChatNotifier.getActivity()).onGroupMembersChanged(localList1);
            break;
          }
          if (ChatNotifier.isActiveClass(CreateGroupActivity.class))
          {
            ((CreateGroupActivity)ChatNotifier.getActivity()).dismissLoading();
          }
          break;
        }
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).refreshCurrentTab();
        }
        break;
      }
      case 33:
        // The refresh happens only when obj[0] is not 1. The unboxing comes first in the &&, so it
        // runs and can throw before the screen test.
        if ((((Integer)((Object[])paramMessage.obj)[0]).intValue() != 1) && (ChatNotifier.isActiveClass(MainActivity.class)))
        {
          ((MainActivity)ChatNotifier.getActivity()).refreshCurrentTab();
        }
        break;
      case 36:
        if (ChatNotifier.isActiveClass(InputPhoneActivity.class))
        {
          // The payload is read only inside the InputPhoneActivity branch, so with another screen
          // active this code never touches obj. The String form of obj[0] is what reaches
          // onPhoneResult.
          Object[] obj8 = (Object[])paramMessage.obj;
          String str2 = obj8[0].toString();
          ((Boolean)obj8[1]).booleanValue();
          ((InputPhoneActivity)ChatNotifier.getActivity()).onPhoneResult(str2);
        }
        break;
      case 45:
      {
        // obj[0] is turned into text before any screen test. Chat history shows it as a toast, and
        // the main screen shows it through showError.
        String str1 = ((Object[])paramMessage.obj)[0].toString();
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).showToast(str1);
          break;
        }
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).showError(str1);
        }
        break;
      }
      case 46:
      {
        Object localObject7 = paramMessage.obj;
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).onChatRefresh();
          break;
        }
        if (ChatNotifier.isActiveClass(PushDialogActivity.class))
        {
          // With more than one pushed message, the gallery jumps to the last index before the
          // adapter is notified. For 3 messages setSelection(2) runs, and for exactly 1 message
          // the selection is left as it is.
          PushDialogActivity localPushDialogActivity = (PushDialogActivity)ChatNotifier.getActivity();
          if (ChatManager.pushMessages.size() > 1)
            localPushDialogActivity.messageGallery.setSelection(ChatManager.pushMessages.size() - 1);
          localPushDialogActivity.adapter.notifyDataSetChanged();
          break;
        }
        if (ChatNotifier.isActiveClass(PushDialogSleepActivity.class))
        {
          ((PushDialogSleepActivity)ChatNotifier.getActivity()).refreshList();
        }
        break;
      }
      case 47:
      {
        // Finishes whatever activity getActivity returns, whatever its class. There is no
        // isActiveClass test for this code.
        Activity localActivity1 = ChatNotifier.getActivity();
        if (localActivity1 != null)
          localActivity1.finish();
        break;
      }
      case 50:
        // Chat history is tested first, and there only the voice panel helper refreshes. The
        // sticker store, my-emotion list and my-emotion editor come next in that order.
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).voicePanelHelper.refresh();
          break;
        }
        if (ChatNotifier.isActiveClass(EmotionStoreActivity.class))
        {
          ((EmotionStoreActivity)ChatNotifier.getActivity()).refreshList();
          break;
        }
        if (ChatNotifier.isActiveClass(MyEmotionActivity.class))
        {
          ((MyEmotionActivity)ChatNotifier.getActivity()).refreshAdapter();
          break;
        }
        if (ChatNotifier.isActiveClass(MyEmotionEditActivity.class))
        {
          ((MyEmotionEditActivity)ChatNotifier.getActivity()).adapter.notifyDataSetChanged();
        }
        break;
      case 51:
        if (ChatNotifier.isActiveClass(EmotionStoreActivity.class))
        {
          ((EmotionStoreActivity)ChatNotifier.getActivity()).refreshList();
        }
        break;
      case 52:
      {
        // Payload is {String, MsgRecord}. Chat history updates its file messages with both values.
        // The media storage screen resets only that record's progress.
        Object[] localObject6 = (Object[])paramMessage.obj;
        String str5 = (String)localObject6[0];
        MsgRecord localMsgRecord8 = (MsgRecord)localObject6[1];
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).updateFileMessages(str5, localMsgRecord8);
          break;
        }
        if (ChatNotifier.isActiveClass(ChatMediaStorageActivity.class))
        {
          ((ChatMediaStorageActivity)ChatNotifier.getActivity()).resetItemProgress(localMsgRecord8);
        }
        break;
      }
      case 53:
      {
        // Here the record sits at obj[1], as in code 54, while codes 55, 56 and 67 read it from
        // obj[0]. In chat history, progress is cleared before the open-or-save dialog is shown for
        // the same record.
        MsgRecord localMsgRecord7 = (MsgRecord)((Object[])paramMessage.obj)[1];
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ChatHistoryActivity localChatHistoryActivity2 = (ChatHistoryActivity)ChatNotifier.getActivity();
          localChatHistoryActivity2.clearMsgProgress(localMsgRecord7);
          localChatHistoryActivity2.showOpenOrSaveDialog(localMsgRecord7);
          break;
        }
        if (ChatNotifier.isActiveClass(ChatMediaStorageActivity.class))
        {
          ((ChatMediaStorageActivity)ChatNotifier.getActivity()).adapterNotify();
        }
        break;
      }
      case 54:
      {
        // Chat history clears the record's progress and then shows the hint_Disconnect2 toast. The
        // media storage screen refreshes its adapter and shows the same toast.
        MsgRecord localMsgRecord6 = (MsgRecord)((Object[])paramMessage.obj)[1];
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ChatHistoryActivity localChatHistoryActivity1 = (ChatHistoryActivity)ChatNotifier.getActivity();
          localChatHistoryActivity1.clearMsgProgress(localMsgRecord6);
          Toast.makeText(localChatHistoryActivity1, OfflineService.instance.getString(R.string.hint_Disconnect2), 0).show();
          break;
        }
        if (ChatNotifier.isActiveClass(ChatMediaStorageActivity.class))
        {
          ChatMediaStorageActivity localChatMediaStorageActivity = (ChatMediaStorageActivity)ChatNotifier.getActivity();
          localChatMediaStorageActivity.adapterNotify();
          Toast.makeText(localChatMediaStorageActivity, OfflineService.instance.getString(R.string.hint_Disconnect2), 0).show();
        }
        break;
      }
      case 55:
      {
        // The record at obj[0] drives a progress display. Chat history shows progress on the
        // message, and media storage refreshes its transfer progress.
        MsgRecord localMsgRecord5 = (MsgRecord)((Object[])paramMessage.obj)[0];
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).showMsgProgress(localMsgRecord5);
          break;
        }
        if (ChatNotifier.isActiveClass(ChatMediaStorageActivity.class))
        {
          ((ChatMediaStorageActivity)ChatNotifier.getActivity()).refreshTransferProgress(localMsgRecord5);
        }
        break;
      }
      case 56:
      {
        MsgRecord localMsgRecord4 = (MsgRecord)((Object[])paramMessage.obj)[0];
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).clearMsgProgress(localMsgRecord4);
        }
        break;
      }
      case 57:
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).onChatRefresh();
        }
        break;
      // On the main screen the order is the reverse of codes 1 and 26: the tab is refreshed before
      // the friend list. Member choice and chat history follow in the chain.
      case 58:
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).refreshCurrentTab();
          ((MainActivity)ChatNotifier.getActivity()).refreshFriendList();
          break;
        }
        if (ChatNotifier.isActiveClass(ChooseMemberActivity.class))
        {
          ((ChooseMemberActivity)ChatNotifier.getActivity()).refreshMemberList();
          break;
        }
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).updateRoom();
        }
        break;
      case 59:
        if (ChatNotifier.isActiveClass(AddFriendByQRCodeActivity.class))
        {
          // Payload is {MoloUser, String}. It is read only while the QR add-friend screen is
          // active, and both values pass to showUserInfo unchanged.
          Object[] localObject5 = (Object[])paramMessage.obj;
          MoloUser localMoloUser2 = (MoloUser)localObject5[0];
          String str4 = (String)localObject5[1];
          ((AddFriendByQRCodeActivity)ChatNotifier.getActivity()).showUserInfo(localMoloUser2, str4);
        }
        break;
      case 60:
        // The category editor finishes itself, while the category setting and assign screens
        // reload their lists, tested in that order.
        if (ChatNotifier.isActiveClass(EditFriendCategoryActivity.class))
        {
          ((EditFriendCategoryActivity)ChatNotifier.getActivity()).finishActivity();
          break;
        }
        if (ChatNotifier.isActiveClass(FriendCategorySettingActivity.class))
        {
          ((FriendCategorySettingActivity)ChatNotifier.getActivity()).refreshList();
          break;
        }
        if (ChatNotifier.isActiveClass(FriendCategoryAssignActivity.class))
        {
          ((FriendCategoryAssignActivity)ChatNotifier.getActivity()).refreshList();
        }
        break;
      case 61:
        if (ChatNotifier.isActiveClass(FriendCategoryAssignActivity.class))
        {
          ((FriendCategoryAssignActivity)ChatNotifier.getActivity()).finishWithResult();
        }
        break;
      case 62:
        if (ChatNotifier.isActiveClass(CreateGroupActivity.class))
        {
          ((CreateGroupActivity)ChatNotifier.getActivity()).reloadMembers();
          break;
        }
        if (ChatNotifier.isActiveClass(ChooseMemberActivity.class))
        {
          ((ChooseMemberActivity)ChatNotifier.getActivity()).refreshMemberList();
          break;
        }
        if (ChatNotifier.isActiveClass(GroupMemberActivity.class))
        {
          ((GroupMemberActivity)ChatNotifier.getActivity()).reloadGroup();
          break;
        }
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).updateRoom();
        }
        break;
      case 64:
      {
        // Here obj is a bare Integer, not an array. Its int value goes to showSearchError.
        Integer localInteger3 = (Integer)paramMessage.obj;
        if (ChatNotifier.isActiveClass(AddFriendByUserIdActivity.class))
        {
          ((AddFriendByUserIdActivity)ChatNotifier.getActivity()).showSearchError(localInteger3.intValue());
        }
        break;
      }
      case 65:
      {
        // Payload is {String, MoloUser, Integer}. All three are read before the screen test and
        // passed to showSearchResult, with the Integer kept boxed.
        Object[] localObject3 = (Object[])paramMessage.obj;
        String str3 = (String)localObject3[0];
        MoloUser localMoloUser1 = (MoloUser)localObject3[1];
        Integer localInteger2 = (Integer)localObject3[2];
        if (ChatNotifier.isActiveClass(AddFriendByUserIdActivity.class))
        {
          ((AddFriendByUserIdActivity)ChatNotifier.getActivity()).showSearchResult(str3, localMoloUser1, localInteger2);
        }
        break;
      }
      case 67:
      {
        // The record is at obj[0]. The main screen gets onMessageUpdated, and chat history, tested
        // only when the main screen is not active, clears that record's progress.
        MsgRecord localMsgRecord3 = (MsgRecord)((Object[])paramMessage.obj)[0];
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          if (ChatNotifier.isActiveClass(MainActivity.class))
          {
            ((MainActivity)ChatNotifier.getActivity()).onMessageUpdated(localMsgRecord3);
          }
          break;
        }
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).clearMsgProgress(localMsgRecord3);
        }
        break;
      }
      case 68:
      {
        Object localObject2 = paramMessage.obj;
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ChatHistoryActivity localChatHistoryActivity4 = (ChatHistoryActivity)ChatNotifier.getActivity();
          localChatHistoryActivity4.onChatRefresh();
          // onChatRefresh runs either way. The toast shows only when more than 1400 ms have passed
          // since owner.createdAtMillis. If that is 10,000 ms, a message at 11,000 refreshes
          // silently, while one at 11,500 also shows hint_Disconnect2.
          if (new Date().getTime() > this.owner.createdAtMillis + 1400L)
            Toast.makeText(localChatHistoryActivity4, OfflineService.instance.getString(R.string.hint_Disconnect2), 0).show();
          break;
        }
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).handleDisconnect();
        }
        break;
      }
      case 69:
      {
        Object[] localObject1 = (Object[])paramMessage.obj;
        String str2 = (String)localObject1[0];
        MsgRecord localMsgRecord2 = (MsgRecord)localObject1[1];
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).updateFileMessages(str2, localMsgRecord2);
        }
        break;
      }
      case 70:
      {
        // Payload is two Longs, passed in order as the two arguments of updateChatroom on the main
        // screen.
        Object[] obj6 = (Object[])paramMessage.obj;
        Long localLong2 = (Long)obj6[0];
        Long localLong1 = (Long)obj6[1];
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).updateChatroom(localLong2.longValue(), localLong1.longValue());
        }
        break;
      }
      case 71:
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).onChatRefresh();
        }
        break;
      case 72:
        if (ChatNotifier.isActiveClass(AddFriendByQRCodeActivity.class))
        {
          // obj[0] is read only inside the QR screen branch, and its int value goes to
          // finishWithResult.
          int m = ((Integer)((Object[])paramMessage.obj)[0]).intValue();
          ((AddFriendByQRCodeActivity)ChatNotifier.getActivity()).finishWithResult(m);
        }
        break;
      case 73:
      {
        // One Integer code fans out to six screens in the order shown. The main screen, last in
        // the chain, receives it through handleResult with 3 as the first argument.
        int j = ((Integer)((Object[])paramMessage.obj)[0]).intValue();
        if (ChatNotifier.isActiveClass(AddFriendActivity.class))
        {
          // dismissLoading runs before showDisconnectHint, so the result is handled with the loading state
          // already cleared.
          AddFriendActivity localAddFriendActivity = (AddFriendActivity)ChatNotifier.getActivity();
          localAddFriendActivity.dismissLoading();
          localAddFriendActivity.showDisconnectHint(j);
          break;
        }
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).handleRequestError(j);
          break;
        }
        if (ChatNotifier.isActiveClass(EditMemberActivity.class))
        {
          ((EditMemberActivity)ChatNotifier.getActivity()).showErrorCode(j);
          break;
        }
        if (ChatNotifier.isActiveClass(PushDialogActivity.class))
        {
          ((PushDialogActivity)ChatNotifier.getActivity()).onConnectionLost(j);
          break;
        }
        if (ChatNotifier.isActiveClass(PushDialogSleepActivity.class))
        {
          ((PushDialogSleepActivity)ChatNotifier.getActivity()).onConnectionLost(j);
          break;
        }
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).handleResult(3, j);
        }
        break;
      }
      case 74:
      {
        // The Integer is unboxed before the screen test, and chat history passes it to
        // handleRequestError, as code 73 does.
        int k2 = ((Integer)((Object[])paramMessage.obj)[0]).intValue();
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).handleRequestError(k2);
        }
        break;
      }
      case 75:
      {
        // handleResult gets 4 as its first argument here. Codes 78, 94 and 73 pass 1, 2 and 3, so
        // the main screen tells these sources apart by that value.
        int k1 = ((Integer)((Object[])paramMessage.obj)[0]).intValue();
        if (ChatNotifier.isActiveClass(EditMemberActivity.class))
        {
          ((EditMemberActivity)ChatNotifier.getActivity()).showErrorCode(k1);
          break;
        }
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).handleResult(4, k1);
        }
        break;
      }
      case 77:
      {
        Object[] obj11 = (Object[])paramMessage.obj;
        // Acts only when obj[0] is 1. Any other value leaves every screen untouched. On create
        // group, loading is dismissed before the dialog.
        int i9 = ((Integer)obj11[0]).intValue();
        ((Long)obj11[1]).longValue();
        if (i9 == 1)
        {
          if (ChatNotifier.isActiveClass(MainActivity.class))
          {
            ((MainActivity)ChatNotifier.getActivity()).reloadCurrentTab();
            break;
          }
          if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
          {
            ((ChatHistoryActivity)ChatNotifier.getActivity()).updateRoom();
            break;
          }
          if (ChatNotifier.isActiveClass(CreateGroupActivity.class))
          {
            CreateGroupActivity localCreateGroupActivity4 = (CreateGroupActivity)ChatNotifier.getActivity();
            localCreateGroupActivity4.dismissLoading();
            localCreateGroupActivity4.dialogDissmiss();
          }
        }
        break;
      }
      case 78:
      {
        // The main screen gets handleResult(1, code). Chat history and create group show
        // hint_Disconnect instead, and create group first dismisses its loading state.
        int i8 = ((Integer)((Object[])paramMessage.obj)[0]).intValue();
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).handleResult(1, i8);
          break;
        }
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).showErrorToast(OfflineService.instance.getString(R.string.hint_Disconnect));
          break;
        }
        if (ChatNotifier.isActiveClass(CreateGroupActivity.class))
        {
          CreateGroupActivity localCreateGroupActivity3 = (CreateGroupActivity)ChatNotifier.getActivity();
          String str1 = OfflineService.instance.getString(R.string.hint_Disconnect);
          localCreateGroupActivity3.dismissLoading();
          Toast.makeText(localCreateGroupActivity3, str1, 0).show();
        }
        break;
      }
      case 79:
        ((Integer)((Object[])paramMessage.obj)[0]).intValue();
        break;
      case 80:
        ((Integer)((Object[])paramMessage.obj)[0]).intValue();
        break;
      case 83:
      {
        // The Integer goes to onProfileResult, but only on SettingsProfileActivity.
        int i6 = ((Integer)((Object[])paramMessage.obj)[0]).intValue();
        if (ChatNotifier.isActiveClass(SettingsProfileActivity.class))
        {
          ((SettingsProfileActivity)ChatNotifier.getActivity()).onProfileResult(i6);
        }
        break;
      }
      case 84:
      {
        // The Integer goes to onSettingError, but only on SettingsAccountActivity.
        int i5 = ((Integer)((Object[])paramMessage.obj)[0]).intValue();
        if (ChatNotifier.isActiveClass(SettingsAccountActivity.class))
        {
          ((SettingsAccountActivity)ChatNotifier.getActivity()).onSettingError(i5);
        }
        break;
      }
      case 85:
      {
        // Builds a long toast (duration 1 is Toast.LENGTH_LONG) on the service context, which lets
        // it show with no activity. Gravity 49 is Gravity.TOP | Gravity.CENTER_HORIZONTAL (48 +
        // 1), and the y offset is a fifth of screenHeight, so 1920 gives 384 pixels below the top.
        // The inflated pushdialog_toast layout replaces the toast's default view.
        String str7 = paramMessage.obj.toString();
        View localView = ((LayoutInflater)OfflineService.instance.getSystemService("layout_inflater")).inflate(R.layout.pushdialog_toast, null);
        Toast localToast = Toast.makeText(OfflineService.instance, str7, 1);
        localToast.setGravity(49, 0, OfflineService.screenHeight / 5);
        localToast.setView(localView);
        localToast.show();
        break;
      }
      case 86:
      {
        // The Integer goes to handleShakeError on the shake screen only.
        int i4 = ((Integer)((Object[])paramMessage.obj)[0]).intValue();
        if (ChatNotifier.isActiveClass(ShakeActivity.class))
        {
          ((ShakeActivity)ChatNotifier.getActivity()).handleShakeError(i4);
        }
        break;
      }
      case 87:
      {
        // The Integer goes to handleDisconnect on the shake screen only.
        int i3 = ((Integer)((Object[])paramMessage.obj)[0]).intValue();
        if (ChatNotifier.isActiveClass(ShakeActivity.class))
        {
          ((ShakeActivity)ChatNotifier.getActivity()).handleDisconnect(i3);
        }
        break;
      }
      case 88:
        if (ChatNotifier.isActiveClass(ShakeActivity.class))
        {
          ((ShakeActivity)ChatNotifier.getActivity()).startWaitingConfirm();
        }
        break;
      case 89:
      {
        // The Long at obj[0] is read before the screen test. The shake screen then runs
        // checkAddFinished without taking any argument.
        Long localLong3 = (Long)((Object[])paramMessage.obj)[0];
        if (ChatNotifier.isActiveClass(ShakeActivity.class))
        {
          ShakeActivity localShakeActivity = (ShakeActivity)ChatNotifier.getActivity();
          localLong3.longValue();
          localShakeActivity.checkAddFinished();
        }
        break;
      }
      case 91:
      {
        // Mirrors code 73 for the add-friend and push dialog screens. Chat history instead gets
        // onChatMessageAt with the code and a null second argument, and the self-introduction
        // screen, tested last, gets handleError.
        int i2 = ((Integer)((Object[])paramMessage.obj)[0]).intValue();
        if (ChatNotifier.isActiveClass(AddFriendActivity.class))
        {
          AddFriendActivity localAddFriendActivity = (AddFriendActivity)ChatNotifier.getActivity();
          localAddFriendActivity.dismissLoading();
          localAddFriendActivity.showDisconnectHint(i2);
          break;
        }
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).onChatMessageAt(i2, null);
          break;
        }
        if (ChatNotifier.isActiveClass(PushDialogActivity.class))
        {
          ((PushDialogActivity)ChatNotifier.getActivity()).onConnectionLost(i2);
          break;
        }
        if (ChatNotifier.isActiveClass(PushDialogSleepActivity.class))
        {
          ((PushDialogSleepActivity)ChatNotifier.getActivity()).onConnectionLost(i2);
          break;
        }
        if (ChatNotifier.isActiveClass(AddFriendBySelfIntroductionActivity.class))
        {
          ((AddFriendBySelfIntroductionActivity)ChatNotifier.getActivity()).handleError(i2);
        }
        break;
      }
      case 94:
      {
        // The main screen gets handleResult(2, code).
        int i1 = ((Integer)((Object[])paramMessage.obj)[0]).intValue();
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).handleResult(2, i1);
        }
        break;
      }
      case 98:
        if (ChatNotifier.isActiveClass(MyQRCodeActivity.class))
        {
          ((MyQRCodeActivity)ChatNotifier.getActivity()).updateQRCodeView();
        }
        break;
      // The Integer is unboxed whatever screen is active. Only MyQRCodeActivity reacts, with its
      // disconnect dialog, and it does not receive the value.
      case 99:
        ((Integer)((Object[])paramMessage.obj)[0]).intValue();
        if (ChatNotifier.isActiveClass(MyQRCodeActivity.class))
        {
          ((MyQRCodeActivity)ChatNotifier.getActivity()).showDisconnectDialog();
        }
        break;
      case 128:
      {
        // The text of obj is built before the screen test, so a null obj throws here. The treasure
        // box shows the result and then refreshes its view.
        String str6 = paramMessage.obj.toString();
        if (ChatNotifier.isActiveClass(TreasureBoxActivity.class))
        {
          TreasureBoxActivity localTreasureBoxActivity = (TreasureBoxActivity)ChatNotifier.getActivity();
          localTreasureBoxActivity.showResult(str6);
          localTreasureBoxActivity.refreshView();
        }
        break;
      }
      case 129:
      {
        Object[] obj7 = (Object[])paramMessage.obj;
        ((Integer)obj7[0]).intValue();
        obj7[1].toString();
        break;
      }
      case 130:
        // onRequestFailed is static and is called on the class. The obj[0] unboxing still runs
        // first within the branch.
        if (ChatNotifier.isActiveClass(InputPhoneActivity.class))
        {
          ((Integer)((Object[])paramMessage.obj)[0]).intValue();
          ChatNotifier.getActivity();
          InputPhoneActivity.onRequestFailed();
        }
        break;
      case 131:
      {
        // The Boolean at obj[0] sets the visibility of the actor panel's progress in chat history.
        boolean bool2 = ((Boolean)((Object[])paramMessage.obj)[0]).booleanValue();
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).voicePanelHelper.actorPanel.setProgressVisible(bool2);
        }
        break;
      }
      case 132:
      {
        Object[] obj6 = (Object[])paramMessage.obj;
        // Payload is {File, Long}. Neither is tied to a screen, so this code does its work even
        // when no listed activity is active.
        File localFile = (File)obj6[0];
        long l7 = ((Long)obj6[1]).longValue();
        // The file is renamed to the numeric value from obj6[1], in the same parent directory. For
        // example, ".../cache/tmp" with 42 becomes ".../cache/42". This runs no matter which
        // screen is active, and the result of renameTo is not checked, so uploadPhotoPaste is told of
        // the new name even when the rename returns false.
        localFile.renameTo(new File(localFile.getParent() + "/" + l7));
        // This must run after the rename, so the upload finds the file under its new numeric
        // name.
        OfflineService.model.stickerModel.uploadPhotoPaste(l7);
        break;
      }
      case 133:
        // Chat history refreshes the actor panel and then hides its progress. The emotion
        // pre-download screen reloads its paste list.
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).voicePanelHelper.actorPanel.refresh();
          ((ChatHistoryActivity)ChatNotifier.getActivity()).voicePanelHelper.actorPanel.setProgressVisible(false);
          break;
        }
        if (ChatNotifier.isActiveClass(EmotionPreDownloadActivity.class))
        {
          ((EmotionPreDownloadActivity)ChatNotifier.getActivity()).refreshPasteList();
        }
        break;
      case 134:
        // Chat history shows hint_Disconnect and hides the actor panel progress. The pre-download
        // screen shows the same text as a toast and then leaves edit mode.
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          ((ChatHistoryActivity)ChatNotifier.getActivity()).showErrorToast(OfflineService.instance.getString(R.string.hint_Disconnect));
          ((ChatHistoryActivity)ChatNotifier.getActivity()).voicePanelHelper.actorPanel.setProgressVisible(false);
          break;
        }
        if (ChatNotifier.isActiveClass(EmotionPreDownloadActivity.class))
        {
          EmotionPreDownloadActivity localEmotionPreDownloadActivity = (EmotionPreDownloadActivity)ChatNotifier.getActivity();
          Toast.makeText(localEmotionPreDownloadActivity, OfflineService.instance.getString(R.string.hint_Disconnect), 0).show();
          localEmotionPreDownloadActivity.setEditMode(false);
        }
        break;
      case 140:
      {
        // String.valueOf turns a null obj into the text "null" instead of throwing. The main
        // screen refreshes its tab before showing the text.
        String str5 = String.valueOf(paramMessage.obj);
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          ((MainActivity)ChatNotifier.getActivity()).refreshCurrentTab();
          ((MainActivity)ChatNotifier.getActivity()).showError(str5);
        }
        break;
      }
      case 141:
      {
        // Here obj is a bare Boolean. true picks leave_group_success and false picks
        // leave_group_failed, shown as a toast in chat history or through showError on the main
        // screen.
        boolean bool1 = ((Boolean)paramMessage.obj).booleanValue();
        if (ChatNotifier.isActiveClass(ChatHistoryActivity.class))
        {
          if (bool1)
          {
            ((ChatHistoryActivity)ChatNotifier.getActivity()).showErrorToast(OfflineService.instance.getString(R.string.leave_group_success));
            break;
          }
          ((ChatHistoryActivity)ChatNotifier.getActivity()).showErrorToast(OfflineService.instance.getString(R.string.leave_group_failed));
          break;
        }
        if (ChatNotifier.isActiveClass(MainActivity.class))
        {
          if (bool1)
          {
            ((MainActivity)ChatNotifier.getActivity()).showError(OfflineService.instance.getString(R.string.leave_group_success));
            break;
          }
          ((MainActivity)ChatNotifier.getActivity()).showError(OfflineService.instance.getString(R.string.leave_group_failed));
        }
        break;
      }
      default:
        break;
      }
      // Every code that gets past the guard reaches this line, including codes with no case, so
      // those are reported as handled as well.
      bool = true;
    }
    return bool;
  }
}
