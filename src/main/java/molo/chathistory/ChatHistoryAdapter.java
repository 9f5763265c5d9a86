/*
 * Backs the chat-history list by holding a greenDAO LazyList of stored messages, mapping each list
 * row to a message index, and binding a recycled row view to that message's kind: text, photo,
 * video, file, voice, location, contact card, call record or system line. Once 120 or more
 * messages are loaded, only 100 rows are exposed, and windowOffset, moved by computeLoadWindow,
 * picks which slice they show; getWindowStart, getWindowEnd and getLastVisibleIndex apply the same
 * mapping. New lists arrive through setMessages on the main thread, which swaps the list and
 * redraws directly, while the overridden notifyDataSetChanged only posts a room command to the
 * service model. Taps and long presses go to listener objects built with this adapter, and getView
 * stores the row holder and message id as view tags for each bind.
 */
package molo.chathistory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.util.MessageFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgContactInfo;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgLocationInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgTalkInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.app.util.AppConfig;
import molo.app.util.AppUtils;
import molo.app.util.EmoticonParser;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chat.message.ChatMessageConverter;
import molo.chat.message.record.PlaybackThread;
import molo.util.MoloUtils;
import molo.ser.model.MoloUser;

/**
 * Many fields are package-private, and every listener object below is constructed with this
 * adapter, so state such as playingPosition, elapsedTime, voiceTimeView and currentMessage is
 * reachable from them as well as from getView.
 */
public final class ChatHistoryAdapter extends BaseAdapter {
   /**
    * Two products of pageSize drive the windowing. pageSize*12 = 120 is the list size at which
    * windowing starts, and pageSize*10 = 100 is the number of rows exposed once it does; getCount,
    * getView and the window getters all use these.
    */
   final int pageSize = 10;
   ChatHistoryActivity activity;
   /**
    * Self reference, so the static helpers reach this instance's notifyDataSetChanged through
    * chatAdapter.adapter.
    */
   ChatHistoryAdapter adapter;
   AlertDialog.Builder dialogBuilder;
   /**
    * timeFormat gives the HH:mm time shown on bubbles, and dateFormat gives the month/day plus
    * weekday text used for the day separator between messages.
    */
   SimpleDateFormat timeFormat, dayFormat, dateFormat;
   /**
    * Full width and a quarter of the screen height, computed once from OfflineService.screenHeight
    * when the adapter is built.
    */
   public final FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, OfflineService.screenHeight / 4);
   public final FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
   private final LinearLayout.LayoutParams wrapLinearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
   /**
    * One fifth of the screen width; call-record bubbles use it so the phone icon and its label sit
    * in a fixed-width column.
    */
   private final LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(OfflineService.screenWidth / 5, LayoutParams.WRAP_CONTENT);
   /**
    * unreadStart is an absolute list index, and getView shows the unread marker on that message
    * only when the value is greater than 0. unreadCount is only ever increased, by
    * countUnsentMessages.
    */
   public int unreadStart = 0;
   public int unreadCount = 0;
   List items = new ArrayList();
   public Dialog contentDialog;
   public FriendDetailPanel popup;
   public ConcurrentLinkedQueue pendingQueue;
   private BitmapFactory.Options decodeOptions;

   private List pendingMessages;
   private MessageController chatSession;
   /**
    * getView swaps these per row. Text views get the message listener, the other content panels
    * get the transfer-menu listener, and the overlay of kinds 100 and 101 is switched to the
    * delete listener.
    */
   private View.OnLongClickListener textLongClickListener = new MessageLongClickListener(this), mediaLongClickListener = new TransferMenuLongClickListener(this);
   private View.OnLongClickListener iconLongClickListener = new DeleteLongClickListener(this);
   public View.OnClickListener textClickListener = new VoiceClickListener(this), fileClickListener = new FileDownloadClickListener(this), iconClickListener = new MessageItemClickListener(this),
            voiceClickListener = new VoicePlayClickListener(this), avatarClickListener = new NewContactClickListener(this), contactClickListener = new ContactCardClickListener(this),
            positionClickListener = new LocationClickListener(this), cancelClickListener = new CancelTransferListener(this), resendClickListener = new ChooseDialogClickListener(
                     this);
   private Handler uiHandler;
   MsgRecord currentMessage;
   LazyList messages;
   int count;
   /**
    * When windowing applies, the first exposed message is at messages.size() + windowOffset. For
    * example, 300 messages with the default -100 give list indexes 200 to 299 for rows 0 to 99.
    */
   public int windowOffset = -100;
   /**
    * List index of the voice message whose timer is live, with -1 meaning none. getView compares
    * it with the absolute index i, not the row position.
    */
   long playingPosition = -1;
   /**
    * elapsedTime is what the playing voice row shows through formatDuration; timerStart and
    * timerEnd are kept next to it for the playback listeners.
    */
   long timerStart = 0, timerEnd = 0, elapsedTime = 0;
   TextView voiceTimeView;
   Handler handler = new Handler();
   final Runnable interruptTask = new VoicePlayTimerTask(this);
   public View.OnClickListener transferClickListener = new SelectItemClickListener(this);
   PlaybackThread playbackThread;
   MoloUser contact;
   /**
    * Width cap for incoming text bubbles, set in the constructor from screen width and display
    * density.
    */
   float maxBubbleWidth;
   /**
    * Instant, persistent dimming: alpha runs from 0.4 to 0.4 over 0 ms with fillAfter, so a row
    * stays at 40% opacity until getView calls clearAnimation on it.
    */
   AlphaAnimation fadeAnimation;
   String[] menuItems;

   public ChatHistoryAdapter(ChatHistoryActivity chatActivity) {
      // Resend sits at index 0 and delete at index 1, so code reading this array by index depends
      // on that order.
      menuItems = new String[2];
      menuItems[0] = OfflineService.instance.getString(R.string.resend);
      menuItems[1] = OfflineService.instance.getString(R.string.delete);
      adapter = this;
      activity = chatActivity;
      // The activity's messageController is read once here, so it must already be set when the
      // adapter is constructed.
      chatSession = activity.messageController;
      dialogBuilder = new AlertDialog.Builder(activity);
      dialogBuilder.setTitle(OfflineService.instance.getString(R.string.string_title_CopySaying));
      contentDialog = new Dialog(activity, R.style.dialog);
      contentDialog.setCancelable(true);
      // The popup shares contentDialog; showPopup later installs the popup's panelView as the
      // dialog content before showing it.
      popup = new FriendDetailPanel(activity, contentDialog);
      timeFormat = new SimpleDateFormat("HH:mm");
      dayFormat = new SimpleDateFormat("dd");
      dateFormat = new SimpleDateFormat("MM/dd E");
      pendingQueue = new ConcurrentLinkedQueue();
      
      DisplayMetrics metrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

      // Leaves 140 dp of margin, i.e. 50 dp plus 90 dp scaled by density. With a 720 px screen and
      // density 2.0, that is 720 - (100 + 180) = 440 px.
      this.maxBubbleWidth = OfflineService.screenWidth - (50 * metrics.density + 90 * metrics.density);

      // Zero duration with fillAfter applies the 0.4 alpha at once and keeps it after the
      // animation ends.
      this.fadeAnimation = new AlphaAnimation(0.4f, 0.4f);
      this.fadeAnimation.setDuration(0);
      this.fadeAnimation.setFillAfter(true);
      
      this.decodeOptions = new BitmapFactory.Options();
      // With inJustDecodeBounds set, a decode using these options only fills in the image
      // dimensions and returns no bitmap.
      decodeOptions.inJustDecodeBounds = true;
      // Both handlers bind to the looper of the thread running the constructor, so the adapter has
      // to be built on a thread that has a looper.
      uiHandler = new Handler();
   }

   /**
    * Resets the activity's selection to exactly this message and switches the bottom panel to mode
    * 10003. The button label therefore reads the transfer text followed by "(1)".
    */
   static void startTransferSelection(ChatHistoryAdapter chatAdapter, long msgId) {
      chatAdapter.activity.selectedMessages.clear();
      chatAdapter.activity.selectedMessages.add(Long.valueOf(msgId));
      chatAdapter.activity.switchBottomPanel(10003);
      chatAdapter.activity.transferButton.setText(chatAdapter.activity.getString(R.string.string_item_Transfer) + "(" + chatAdapter.activity.selectedMessages.size() + ")");
      // The tag records which mode, 10003 here, the shared transfer button is currently acting
      // for.
      chatAdapter.activity.transferButton.setTag(Integer.valueOf(10003));
      // This goes through the overridden notifyDataSetChanged, so it posts a room command instead
      // of redrawing the list directly.
      chatAdapter.adapter.notifyDataSetChanged();
   }

   static void postMessageCommand(long msgId) {
      // Command 10024 carries the message id and is handed to the service model's message queue;
      // nothing is done on the adapter itself.
      Message message = MessageFactory.createMessage(10024, msgId);
      OfflineService.model.postMessage(message);
   }

   /**
    * Mirrors startTransferSelection for mode 10005 with a formatted "delete(n)" label. Here the
    * panel is switched before the selection is reset.
    */
   static void startDeleteSelection(ChatHistoryAdapter chatAdapter, long msgId) {
      chatAdapter.activity.switchBottomPanel(10005);
      chatAdapter.activity.selectedMessages.clear();
      chatAdapter.activity.selectedMessages.add(Long.valueOf(msgId));
      chatAdapter.activity.transferButton.setText(String.format("%s(%d)", chatAdapter.activity.getString(R.string.delete),
               Integer.valueOf(chatAdapter.activity.selectedMessages.size())));
      chatAdapter.activity.transferButton.setTag(Integer.valueOf(10005));
      chatAdapter.adapter.notifyDataSetChanged();
   }

   /**
    * Values under one second show "00:00". Minutes are counted from the millisecond value and
    * seconds read from a Date built from it; only the minutes within the hour are shown, so an hour
    * or more wraps around.
    */
   static String formatDuration(long endTime) {
      StringBuilder timer = new StringBuilder();
      if (endTime < 1000) {
         timer.append("00:00");
      } else {
         Date d = new Date();
         d.setTime(endTime);
         // Minutes come from the millisecond value: 75000 / 60000 = 1, padded to "01:". For
         // 3725000 ms (1 h 2 min 5 s), 62 % 60 = 2 gives "02:", dropping the hour.
         timer.append(d.getTime() / 60000 % 60 >= 10 ? d.getTime() / 60000 % 60 + ":" : "0" + d.getTime() / 60000 % 60 + ":");
         // Seconds come from Date.getSeconds on the same value and are zero-padded below 10. 75000
         // ms gives 15, so the full string is "01:15".
         if (d.getSeconds() < 10) {
            timer.append("0" + (int) Math.ceil(d.getSeconds()));
         } else {
            timer.append((int) Math.ceil(d.getSeconds()));
         }
      }
      return timer.toString();
   }

   /**
    * This method traverses messages from the end and skips all system messages to find a message with absolute offset
    */
   public final int findIndexByOffset(int offset) {
      final int size = messages.size();
      // The offset counts non-system messages back from the end: 1 returns the last one, 3 the
      // third from last. It is decremented before the test, so 0 or a negative offset never
      // reaches zero and ends at 0, as does an offset larger than the number of non-system
      // messages.
      for (int i = size - 1; i >= 0; i--) {
         if (((BaseMessage) messages.get(i)).getMsgType() != 0) {
            offset--;
            if (offset == 0)
               return i;
         }
      }

      return 0;
   }

   // picks a window of up to 100 messages around the given position
   public final int computeLoadWindow(int position, String roomID) {
      // totalCount comes from the database for the room, while getView adds windowOffset to
      // messages.size(). The index arithmetic therefore lines up when the loaded list holds the
      // room's whole history.
      int totalCount = OfflineService.database.getMessageCount(roomID);
      int loadStart = position - 50;
      int loadEnd = position + 50;
      // Middle case: the window is centred so the target lands on row 50. With 300 messages and
      // position 120, loadStart is 70 and windowOffset is -230; getView then maps row 50 to 300 +
      // 50 - 230 = 120.
      if (loadStart > 0 && loadEnd < totalCount) {
         this.windowOffset = loadStart - totalCount;
         position = 50;
      } else if (loadStart < 0) {
         this.windowOffset = -totalCount;
      } else if (loadEnd > totalCount) {
         this.windowOffset = -100;
         position = 100 - (totalCount - position);
      }
      // When loadStart is exactly 0, or loadEnd equals totalCount with loadStart above 0, no
      // branch matches. windowOffset then keeps its previous value and the position comes back
      // unchanged.
      return position;
   }

   public final void refresh() {
      // Calls BaseAdapter directly, bypassing this class's override, which only posts a command
      // and redraws nothing.
      super.notifyDataSetChanged();
   }

   public final void setMessages(LazyList newMessages) {
      boolean justAdded = false; // check if we just added new messages, if yes, scroll down
      // update messages in the main thread
      if (Looper.myLooper() == Looper.getMainLooper()) {
         // New messages are assumed when a list was already shown, the size changed, and older
         // history isn't being loaded. Only then does the list jump to the bottom.
         if (!this.activity.loadingHistory && this.messages != null && this.messages.size() != newMessages.size()) {
            justAdded = true;
         }

         // The previous list is closed only when a different list replaces it, so passing the
         // current list again keeps it open.
         if (this.messages != null && ! this.messages.equals(newMessages))
            this.messages.close();

         this.messages = newMessages;

         // The redraw happens before the scroll adjustments, so the ListView already has the new
         // row count when it restores or moves its position.
         super.notifyDataSetChanged();

         if (this.activity.loadingHistory)
            this.activity.restoreScrollPosition();

         if (justAdded == true) {
            this.activity.scrollToBottom();
         }
      }
   }

   public final void setPendingItems(List pendingMessages) {
      // The previous list object is cleared before the reference is replaced. If the same list is
      // passed again, it is cleared first and then stored empty.
      if (this.pendingMessages != null) {
         this.pendingMessages.clear();
      }

      this.pendingMessages = pendingMessages;
   }

   public final void showPopup(MoloUser contact, int viewType) {
      if (contact != null) {
         // For viewType 8, the adapter's own contact field is bound instead of the argument, which
         // then only decides whether the dialog opens at all.
         if (viewType == 8) {
            popup.bind(this.contact, viewType);
         } else {
            popup.bind(contact, viewType);
         }
         contentDialog.setContentView(popup.panelView);
         contentDialog.show();
      }
   }

   public final int getLastVisibleIndex() {
      int lastIndex;
      // Below 120 messages, rows and list indexes coincide. Otherwise the row is shifted as in
      // getView: last visible row 99 with 300 messages and offset -100 gives 99 + 300 - 100 = 299.
      if (messages.size() < 120) {
         lastIndex = this.activity.messageListView.getLastVisiblePosition();
      } else {
         lastIndex = this.activity.messageListView.getLastVisiblePosition() + messages.size() + this.windowOffset;
      }
      return lastIndex;
   }

   public final int getWindowEnd() {
      // Without windowing this returns 99 even when fewer messages are loaded. With 300 messages
      // and offset -100 it returns 300 + 99 - 100 = 299.
      int windowEnd = 99;
      if (this.messages != null && this.messages.size() >= 120) {
         windowEnd = this.messages.size() + 99 + this.windowOffset;
      }
      return windowEnd;
   }

   public final int getWindowStart() {
      // 0 without windowing; otherwise messages.size() + windowOffset, e.g. 200 for 300 messages
      // and offset -100.
      int windowStart = 0;
      if (this.messages != null && this.messages.size() >= 120) {
         windowStart = this.messages.size() + this.windowOffset;
      }
      return windowStart;
   }

   public final int getMessageCount() {
      // Size of the whole loaded list, unlike getCount, which is capped at 100 once windowing
      // applies.
      return messages.size();
   }

   public final int countUnsentMessages() {
      // Walks back from the newest message and counts until the first message with status 2. The
      // count is added to the unreadCount field, which is not reset here, so each call adds to the
      // earlier total.
      for (int i = messages.size() - 1; i >= 0; i--) {
         if (((BaseMessage) messages.get(i)).getStatus() != 2) {
            unreadCount++;
         } else {
            break;
         }
      }

      return unreadCount;
   }

   public final int findLastNonSystemIndex() {
      // Returns 0 both when the list is null and when every message is a system message, the same
      // value as a real match at index 0.
      if (messages != null) {
         for (int i = messages.size() - 1; i >= 0; i--) {
            if (((BaseMessage) messages.get(i)).getMsgType() != 0)
               return i;
         }
      }

      return 0;
   }

   @Override
   public final int getCount() {
      if (messages != null) {
         // For example, 80 messages give 80 rows, while 119 give 119. From 120 on, the count is
         // fixed at 100 and getView picks which 100 through windowOffset.
         if (messages.size() < this.pageSize * 12) {
            count = messages.size();
         } else {
            count = this.pageSize * 10;
         }
      } else {
         count = 0;
      }

      return count;
   }

   @Override
   public final Object getItem(int index) {
      // getView reads messages directly, so neither item lookup nor item ids are used for binding.
      return null;
   }

   @Override
   public final long getItemId(int arg0) {
      return 0;
   }

   @Override
   public final View getView(int position, View v, ViewGroup parent) {
      // Start time for the per-row bind duration logged at the end of the method.
      long startTime = System.currentTimeMillis();
      int i;
      // Converts the row position to an absolute list index. With 300 messages and windowOffset
      // -100, row 0 maps to 200 and row 99 to 299.
      if (messages.size() < this.pageSize * 12) {
         i = position;
      } else {
         i = messages.size() + position + this.windowOffset;
      }

      final ChatMediaViewHolder holder;
      if (v == null) {// if not initialized or no cache view, find it by id
         LayoutInflater inflater = LayoutInflater.from(activity);
         holder = new ChatMediaViewHolder(this);
         // Clicking outside closes the popup dialog; the flag is set again each time a new row is
         // inflated.
         popup.dialog.setCanceledOnTouchOutside(true);
         v = inflater.inflate(R.layout.chatmsg_item_adapter, null);
         holder.selectIcon = (ImageView) v.findViewById(R.id.cb_TransferSeleted);

         holder.thumbnailImage = (NetworkImageView) v.findViewById(R.id.img_sender);
         // tag_first holds the holder and is set once at inflation. tag_second holds the message
         // id and is refreshed on every bind further down.
         holder.thumbnailImage.setTag(R.id.tag_first, holder);
         holder.thumbnailImage.setOnClickListener(this.avatarClickListener);

         holder.titleText = (TextView) v.findViewById(R.id.tv_msg_sender_name);

         holder.contentLayout = (LinearLayout) v.findViewById(R.id.ll_msg_panel);

         holder.leftLayout = (LinearLayout) v.findViewById(R.id.ll_msg_background);

         holder.rightLayout = (LinearLayout) v.findViewById(R.id.ll_msg_text_panel);
         holder.rightLayout.setTag(R.id.tag_first, holder);
         holder.rightLayout.setOnClickListener(this.textClickListener);

         holder.nameLabel = (TextView) v.findViewById(R.id.tv_msg);
         // Web addresses, email addresses and phone numbers in text messages are turned into links
         // automatically.
         holder.nameLabel.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
         holder.nameLabel.setTag(R.id.tag_first, holder);
         holder.nameLabel.setOnClickListener(this.textClickListener);
      
         holder.overlayLayout = (FrameLayout) v.findViewById(R.id.ll_msg_icon_panel);
         holder.videoImage = (NetworkImageView) v.findViewById(R.id.img_msg_icon);
         holder.overlayLayout.setTag(R.id.tag_first, holder);
         holder.overlayLayout.setOnClickListener(this.iconClickListener);
         
         holder.videoIcon = (ImageView) v.findViewById(R.id.img_video_icon);
         holder.videoIcon.setTag(R.id.tag_first, holder);
         holder.videoIcon.setOnClickListener(iconClickListener);

         holder.bottomLayout = (LinearLayout) v.findViewById(R.id.ll_VoiceSend);
         holder.bottomLayout.setTag(R.id.tag_first, holder);
         holder.bottomLayout.setOnClickListener(voiceClickListener);
         holder.dateText = (TextView) v.findViewById(R.id.tv_VoiceTime);
         holder.voiceIcon = (ImageView) v.findViewById(R.id.img_VoicePlay);

         holder.voiceLayout = (LinearLayout) v.findViewById(R.id.ll_msg_contact_panel);
         holder.voiceLayout.setTag(R.id.tag_first, holder);
         holder.voiceLayout.setOnClickListener(this.contactClickListener);

         holder.avatarImage = (NetworkImageView) v.findViewById(R.id.img_face_contact);
         holder.voiceDurationText = (TextView) v.findViewById(R.id.tv_msg_contact_name);

         holder.tabPhotoLayout = (LinearLayout) v.findViewById(R.id.ll_msg_position_panel);
         holder.tabPhotoLayout.setTag(R.id.tag_first, holder);
         holder.tabPhotoLayout.setOnClickListener(this.positionClickListener);
         holder.tabPhotoText = (TextView) v.findViewById(R.id.tv_position);

         holder.tabFileLayout = (LinearLayout) v.findViewById(R.id.ll_msg_file_panel);
         holder.tabFileLayout.setTag(R.id.tag_first, holder);
         holder.tabFileLayout.setOnClickListener(this.fileClickListener);
         holder.tabFileText = (TextView) v.findViewById(R.id.tv_File_Name);

         holder.tabVideoText = (TextView) v.findViewById(R.id.tv_TimeLimit);
         holder.emptyText = (TextView) v.findViewById(R.id.tv_FileSize);
         holder.sourceIcon = (ImageView) v.findViewById(R.id.img_search_Icon_mine);
         holder.infoLayout = (LinearLayout) v.findViewById(R.id.ll_msg_info_mine);
         holder.timeText = (TextView) v.findViewById(R.id.tv_readed_mine);
         holder.sizeText = (TextView) v.findViewById(R.id.tv_msg_time_mine);
         holder.playIcon = (ImageView) v.findViewById(R.id.img_search_Icon_yours);
         holder.downloadLayout = (LinearLayout) v.findViewById(R.id.ll_msg_info_yours);
         holder.nameText = (TextView) v.findViewById(R.id.tv_msg_time_yours);
         holder.tabVideoLayout = (LinearLayout) v.findViewById(R.id.ll_SendProcess);
         holder.retryButton = (Button) v.findViewById(R.id.btn_cancel_process);
         // The two cancel buttons and the resend icon carry the holder as their plain tag, unlike
         // the panels, which use the keyed tags.
         holder.retryButton.setTag(holder);
         holder.retryButton.setOnClickListener(this.cancelClickListener);
         holder.loadingProgress = (ProgressBar) v.findViewById(R.id.pb_SendProcess);
         holder.emptyLayout = (LinearLayout) v.findViewById(R.id.ll_ReceiveProcess);
         holder.actionButton = (Button) v.findViewById(R.id.btn_cancel_process_receive);
         holder.actionButton.setTag(holder);
         holder.actionButton.setOnClickListener(this.cancelClickListener);
         holder.downloadProgress = (ProgressBar) v.findViewById(R.id.pb_ReceiveProcess);

         holder.rootLayout = (LinearLayout) v.findViewById(R.id.ll_padding_top);
         holder.statusText = (TextView) v.findViewById(R.id.tv_System);
         holder.fileInfoText = (TextView) v.findViewById(R.id.tv_Date);
         holder.thumbnailIcon = (ImageView) v.findViewById(R.id.img_resend_icon);
         holder.thumbnailIcon.setTag(holder);
         holder.thumbnailIcon.setOnClickListener(this.resendClickListener);
         holder.durationText = (TextView) v.findViewById(R.id.tv_DefaultHint);
         holder.saveButton = (Button) v.findViewById(R.id.ll_TransferSelect);
         holder.selectLayout = (FrameLayout) v.findViewById(R.id.ff_chatItemlayout);
         holder.progressText = (TextView) v.findViewById(R.id.tv_NotRead);
         // The unread label's size is taken from the font setting only when a row is first
         // inflated, so recycled rows keep the size they were created with. The setting string is
         // parsed as an index into AppConfig.FONT_SCALES.
         holder.progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.FONT_SCALES[Integer.valueOf(activity.dataManager.handlerDispatcher.dataStore.getSetting9())]);
         v.setTag(holder);
      } else {
         holder = (ChatMediaViewHolder) v.getTag();
      }

      holder.position = position;
      final int messageCount = this.messages.size();
      // currentMessage is overwritten for every row drawn, so it always refers to the most
      // recently bound row.
      this.currentMessage = ChatMessageConverter.toChatData((BaseMessage) messages.get(i));

      // bind data
      if (this.currentMessage != null) {
         // Recycled views may still carry another message's id, so every clickable panel gets this
         // message's id again.
         final long id = this.currentMessage.msgId;
         holder.rightLayout.setTag(R.id.tag_second, id);
         holder.nameLabel.setTag(R.id.tag_second, id);
         holder.overlayLayout.setTag(R.id.tag_second, id);
         holder.bottomLayout.setTag(R.id.tag_second, id);
         holder.voiceLayout.setTag(R.id.tag_second, id);
         holder.tabPhotoLayout.setTag(R.id.tag_second, id);
         holder.tabFileLayout.setTag(R.id.tag_second, id);
         // retryCount and progress are reused to carry the row position and the absolute list
         // index along with the record the holder keeps.
         this.currentMessage.retryCount = position; // store position
         this.currentMessage.progress = i; // store index
         holder.message = this.currentMessage;
         
         // If a transfer is tracked for this id, the stored record is replaced by this newly
         // converted one, carrying over the stored errorCode.
         if (OfflineService.model.fileTransferManager.transferIndex.containsKey(holder.message.msgId)) {
            holder.message.errorCode = ((MsgRecord) OfflineService.model.fileTransferManager.transferIndex.get(holder.message.msgId)).errorCode;
            OfflineService.model.fileTransferManager.transferIndex.put(holder.message.msgId, holder.message);
         }

         // prepare bindings
         final MsgRecord msg = holder.message;
         final byte sendState = msg.sendState;
         // A message counts as sent by the user when its sender id equals the logged-in user's id;
         // this decides the side, avatar and time block.
         boolean isSender = OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() == msg.senderMoloId ? true : false;

         if (isSender) {
            holder.thumbnailImage.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.GONE);
            holder.downloadLayout.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setGravity(Gravity.RIGHT);
         } else {
            holder.thumbnailImage.setVisibility(View.VISIBLE);
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.contentLayout.setGravity(Gravity.LEFT);
            // In rooms of type 1 the sender name above incoming bubbles is hidden; other room
            // types show it.
            if (this.activity.currentRoom.roomType == 1) {
               holder.titleText.setVisibility(View.GONE);
            } else {
               holder.titleText.setVisibility(View.VISIBLE);
            }
         }

         // The sender side shows the send-progress bar and the receiver side shows the
         // receive-progress bar. Rows not tracked by either transfer structure have both hidden
         // and progress reset.
         if (OfflineService.model.fileTransferManager.transferIndex.containsKey(holder.message.msgId)) {
            if (isSender) {
               holder.tabVideoLayout.setVisibility(View.VISIBLE);
               holder.emptyLayout.setVisibility(View.GONE);
            } else {
               holder.emptyLayout.setVisibility(View.VISIBLE);
               holder.tabVideoLayout.setVisibility(View.GONE);
            }
         } else {
            if (!this.activity.dataManager.fileTransferManager.containsMessage(holder.message)) {
               holder.loadingProgress.setProgress(0);
               holder.loadingProgress.setProgress(0);
               holder.tabVideoLayout.setVisibility(View.GONE);
               holder.emptyLayout.setVisibility(View.GONE);
            }
         }

         // hide bubble's parts
         holder.selectLayout.setVisibility(View.VISIBLE);
         holder.leftLayout.setVisibility(View.GONE);
         holder.overlayLayout.setVisibility(View.GONE);
         holder.videoIcon.setVisibility(View.GONE);
         holder.rightLayout.setVisibility(View.GONE);
         holder.bottomLayout.setVisibility(View.GONE);
         holder.voiceLayout.setVisibility(View.GONE);
         holder.tabPhotoLayout.setVisibility(View.GONE);
         holder.tabFileLayout.setVisibility(View.GONE);
         holder.durationText.setVisibility(View.GONE);
         holder.sourceIcon.setVisibility(View.GONE);
         holder.playIcon.setVisibility(View.GONE);
         holder.progressText.setVisibility(View.GONE);
         holder.rootLayout.setVisibility(View.GONE);
         holder.statusText.setVisibility(View.GONE);
         holder.fileInfoText.setVisibility(View.GONE);
         // The date text starts at the configured font size minus 4. When it is actually shown as
         // a separator below, it is resized from FONT_SCALES instead.
         holder.fileInfoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.FONT_SIZES[Integer.parseInt(activity.dataManager.handlerDispatcher.dataStore.getSetting9())] - 4);
         holder.thumbnailIcon.setVisibility(View.GONE);
         holder.nameLabel.setCompoundDrawables(null, null, null, null);

         holder.videoImage.setVisibility(View.GONE);
         if (isSender) {
            holder.leftLayout.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.frame_message_mine_style));
         } else {
            holder.leftLayout.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.frame_message_you_style));
         }

         // The first switch on sendState only decides which panels are visible; the second switch
         // further down fills them with content.
         switch (sendState) {
         case 0:
            // A system row hides both time blocks and the avatar and shows only the centred status
            // text.
            holder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.FONT_SCALES[Integer.valueOf(activity.dataManager.handlerDispatcher.dataStore.getSetting9())]);
            holder.infoLayout.setVisibility(View.GONE);
            holder.downloadLayout.setVisibility(View.GONE);
            holder.thumbnailImage.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            break;
         case 1:
            holder.nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.FONT_SIZES[Integer.parseInt(activity.dataManager.handlerDispatcher.dataStore.getSetting9())]);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.nameLabel.setTextColor(this.activity.getResources().getColor(R.color.chatmsg_adapter_textmsg_tv));
            holder.leftLayout.setVisibility(View.VISIBLE);
            if (isSender) {
               // Outgoing text may use the full screen width, while incoming text is capped at
               // maxBubbleWidth to leave room for the avatar side.
               holder.nameLabel.setMaxWidth(OfflineService.screenWidth);
            } else {
               holder.nameLabel.setMaxWidth((int) this.maxBubbleWidth);
            }
            break;
         case 2:
            holder.overlayLayout.setVisibility(View.VISIBLE);
            break;
         case 6:
            holder.overlayLayout.setVisibility(View.VISIBLE);
            holder.videoIcon.setVisibility(View.VISIBLE);
            break;
         // Kinds 100 and 101 share the overlay panel, as photos and videos do, but are sized to a
         // fixed square in the second switch.
         case 100:
         case 101:
            holder.overlayLayout.setVisibility(View.VISIBLE);
            break;
         case 4:
            holder.tabFileLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            break;
         case 3:
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            break;
         case 103:
            holder.tabPhotoLayout.setVisibility(View.VISIBLE);
            holder.tabPhotoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.FONT_SIZES[Integer.parseInt(activity.dataManager.handlerDispatcher.dataStore.getSetting9())]);
            holder.leftLayout.setVisibility(View.VISIBLE);
            break;
         case 102:
            holder.voiceLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            break;
         case 106:
            holder.nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.FONT_SIZES[Integer.parseInt(activity.dataManager.handlerDispatcher.dataStore.getSetting9())]);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.nameLabel.setTextColor(Color.WHITE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            break;
         }

         // Only the last exposed row shows rootLayout.
         if (position == this.getCount() - 1) {
            holder.rootLayout.setVisibility(View.VISIBLE);
         }

         // Drawing the newest loaded message hides the activity's new-message hint.
         if (i == messageCount - 1) {
            this.activity.newMsgText.setVisibility(View.GONE);
         }

         // show the date
         final String timeLabel = timeFormat.format(MoloUtils.adjustForTimeZone(msg.sendTime));
         String dateTimeLabel = dateFormat.format(MoloUtils.adjustForTimeZone(msg.sendTime));
         if (msg.sendState != 0) {
            if (msg.senderMoloId == OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid()) { // own message: show the time and read state
               // Own messages show their time only when msgType is 2. INVISIBLE instead of GONE
               // keeps the space the time would take.
               if (msg.msgType == 2) {
                  holder.sizeText.setVisibility(View.VISIBLE);
                  holder.sizeText.setText(timeLabel);
               } else {
                  holder.sizeText.setVisibility(View.INVISIBLE);
               }

               // The read label needs at least one ack and msgType 2, and it is hidden for call
               // records (106). Room types 2 and 4 append the ack count, so three acks read as the
               // read text followed by " 3".
               if (this.currentMessage.ackCount > 0 && msg.msgType == 2) {
                  if (this.currentMessage.sendState == 106) {
                     holder.timeText.setVisibility(View.INVISIBLE);
                  } else {
                     holder.timeText.setVisibility(View.VISIBLE);
                     if (this.activity.currentRoom.roomType == 2 || this.activity.currentRoom.roomType == 4) {
                        holder.timeText.setText(OfflineService.instance.getString(R.string.read) + " " + this.currentMessage.ackCount);
                     } else {
                        holder.timeText.setText(OfflineService.instance.getString(R.string.read));
                     }
                  }
               } else {
                  holder.timeText.setVisibility(View.GONE);
               }
            } else {
               // For incoming messages the sender is looked up by msg.localPath. If no friend is
               // found, msg.fileKey is shown as the name.
               MoloUser notification_Yellow = this.activity.dataManager.friendManager.getPlayerByKey(msg.localPath);
               if (notification_Yellow == null) {
                  holder.titleText.setText(msg.fileKey);
               } else {
                  holder.titleText.setText(notification_Yellow.getShowName());
               }

               // set image
               this.activity.avatarLoader.loadAvatar(msg.localPath, holder.thumbnailImage);

               // set time
               holder.nameText.setText(timeLabel);
            }
         }

         // show the date in between the message
         if (msg.msgType == 2) {
            // A separator appears above a msgType 2 message when its date text differs from that
            // of the message right before it in the list, whatever that message's kind. Index 0 of
            // the loaded list always gets one.
            if (i != 0) {
               MsgRecord prevMsg = ChatMessageConverter.toChatData((BaseMessage) messages.get(i - 1));
               if (prevMsg != null) {
                  String prevDate = dateFormat.format(MoloUtils.adjustForTimeZone(prevMsg.sendTime));
                  if (!dateTimeLabel.equals(prevDate)) {
                     holder.fileInfoText.setVisibility(View.VISIBLE);
                     holder.fileInfoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.FONT_SCALES[Integer.valueOf(activity.dataManager.handlerDispatcher.dataStore.getSetting9())]);
                     holder.fileInfoText.setText(dateTimeLabel);
                  }
               }
            } else {
               holder.fileInfoText.setVisibility(View.VISIBLE);
               holder.fileInfoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.FONT_SCALES[Integer.valueOf(activity.dataManager.handlerDispatcher.dataStore.getSetting9())]);
               holder.fileInfoText.setText(dateTimeLabel);
            }
         }

         // set selection layout
         v.clearAnimation();
         // In modes 10003 and 10005, every non-system row gets a checkbox and a select button
         // whose tag is the message id.
         if ((this.activity.panelState == 10003 || this.activity.panelState == 10005) && holder.message.sendState != 0) {
            holder.selectIcon.setVisibility(View.VISIBLE);

            holder.saveButton.setVisibility(View.VISIBLE);
            holder.saveButton.setTag(id);
            holder.saveButton.setOnClickListener(this.transferClickListener);
            if (this.activity.selectedMessages.contains(id)) {
               MoloUtils.setCheckBoxImage(holder.selectIcon, true);
            } else {
               MoloUtils.setCheckBoxImage(holder.selectIcon, false);
               // Once 10 messages are selected, unselected rows are dimmed, so the selection is
               // visibly capped at 10.
               if (this.activity.selectedMessages.size() >= 10) {
                  v.startAnimation(this.fadeAnimation);
               }
            }
         } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.saveButton.setVisibility(View.GONE);
         }

         // resend button if it's more than 10min
         if (msg.read && msg.msgType == 0) {
            Log.e("訊息" + i + "的ID=", String.valueOf(holder.message.msgId));
            // 600000 ms is 10 minutes. A message sent 11 minutes ago shows the icon, while one
            // sent 5 minutes ago keeps the icon's space invisible.
            long resendTime = System.currentTimeMillis() - MoloUtils.adjustForTimeZone(currentMessage.sendTime);
            if (resendTime > 600000) {
               holder.thumbnailIcon.setVisibility(View.VISIBLE);
            } else { // allow 10min before shown the resend button
               holder.thumbnailIcon.setVisibility(View.INVISIBLE);
            }

            // Outside selection modes, long presses on all content panels are removed for this
            // row. Inside them, the row is dimmed and its select button stops responding.
            if (this.activity.panelState != 10003 && this.activity.panelState != 10005) {
               holder.nameLabel.setOnLongClickListener(null);
               holder.rightLayout.setOnLongClickListener(null);
               holder.tabFileLayout.setOnLongClickListener(null);
               holder.tabPhotoLayout.setOnLongClickListener(null);
               holder.voiceLayout.setOnLongClickListener(null);
               holder.bottomLayout.setOnLongClickListener(null);
               holder.overlayLayout.setOnLongClickListener(null);
            } else {
               holder.saveButton.setOnClickListener(null);
               v.startAnimation(fadeAnimation);
            }
         } else {
            // These assignments must come before the second switch, because kinds 100 and 101
            // replace the overlay's listener there with the delete listener.
            holder.nameLabel.setOnLongClickListener(this.textLongClickListener);
            holder.rightLayout.setOnLongClickListener(this.textLongClickListener);

            holder.tabFileLayout.setOnLongClickListener(this.mediaLongClickListener);
            holder.tabPhotoLayout.setOnLongClickListener(this.mediaLongClickListener);
            holder.voiceLayout.setOnLongClickListener(this.mediaLongClickListener);
            holder.bottomLayout.setOnLongClickListener(this.mediaLongClickListener);
            holder.overlayLayout.setOnLongClickListener(this.mediaLongClickListener);
         }

         Spannable spannable;
         // bind data to view based on bubble type
         switch (msg.sendState) {
         case 0:
            holder.selectLayout.setVisibility(View.GONE);

            // The activity is notified each time a system row is bound, including when it is
            // redrawn.
            this.activity.handleSystemMessage();

            holder.titleText.setVisibility(View.GONE);

            BaseMessage sysMsg = (BaseMessage) messages.get(i);

            // The system text is read from the raw stored message rather than the converted record
            // and is shown below its time on a second line.
            holder.statusText.setText(timeLabel + "\n" + AppUtils.formatSystemMessage(sysMsg.getContent()));
            break;
         case 1:
            // replace the emoticon text to emoticon image
            String key = "01" + "\t" + msg.remoteUrl;
            spannable = EmoticonParser.parseEmoticonsKeyword(this.activity, key, activity.searchEditText.getText().toString());
            holder.nameLabel.setGravity(0);
            holder.nameLabel.setLayoutParams(wrapLinearParams);
            holder.nameLabel.setText(spannable);

            // mark the current search match
            if (this.activity.messageList != null && this.activity.messageList.size() > 0) {
               // The search-match icon is shown only while the activity's search result list is
               // non-empty and this row's id is the searched one; it goes on the sender's side of
               // the bubble.
               if (id == this.activity.searchMsgId) {
                  if (OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() == msg.senderMoloId) {
                     holder.sourceIcon.setVisibility(View.VISIBLE);
                  } else {
                     holder.playIcon.setVisibility(View.VISIBLE);
                  }
               }
            }

            break;
         case 102:
            MsgContactInfo contactInfo = (MsgContactInfo) msg.extraInfo;

            if (contactInfo != null) {
               MoloUser contact1 = this.activity.dataManager.friendManager.getPlayerByMoloId(contactInfo.moloID);
               // If the local record for the shared contact has no key yet, it is filled from the
               // card's moloKey, name, status and head before the avatar and name are shown.
               if (TextUtils.isEmpty(contact1.getMoloKey())) {
                  contact1.setMoloKey(contactInfo.moloKey);
                  contact1.setName(contactInfo.name);
                  contact1.setStatus(contactInfo.status);
                  contact1.setHeadCT(contactInfo.head);
                  contact1.setChatroomKey(contact1.getChatroomKey());
               }
               this.activity.avatarLoader.loadAvatar(contact1.getMoloKey(), holder.avatarImage);
               holder.voiceDurationText.setText(contact1.getShowName());
            }

            holder.voiceLayout.setTag(R.id.tag_second, id);
            break;
         case 103:
            MsgLocationInfo posInfo = (MsgLocationInfo) msg.extraInfo;
            // The location label is followed by a colon and the address from the location extra.
            String location = OfflineService.instance.getString(R.string.position_Msg) + ":" + posInfo.address;
            holder.tabPhotoText.setText(location);
            break;
         case 4:
            MsgFileInfo fileInfo = (MsgFileInfo) msg.extraInfo;
            // As for photos and videos, a sent file's row can be drawn before its extra is set.
            if (fileInfo == null) {
               break;
            }
            holder.tabFileText.setText(fileInfo.realName);
            long fileSize = fileInfo.fileSize;
            // Sizes below 1024 are shown in bytes and larger ones as whole kilobytes rounded down:
            // 500 gives "500Byte", and 1536 gives 1536 / 1024 = "1KB".
            if (fileSize < 1024) {
               holder.emptyText.setText(Long.parseLong("" + fileInfo.fileSize) + "Byte");
            } else {
               holder.emptyText.setText((Long.parseLong("" + fileInfo.fileSize) / 1024) + "KB");
            }
            break;
         case 6:
            MsgVideoInfo videoInfo = (MsgVideoInfo) msg.extraInfo;

            // Landscape or square videos are scaled so their width is half the screen, and
            // portrait videos so their height is a third of it. On a 720 x 1280 screen, 640 x 480
            // scales by 0.5625 to 360 x 270, and 480 x 640 scales by about 0.667 to 320 x 426.
            if (videoInfo != null && videoInfo.width != 0 && videoInfo.height != 0) {
               float scaleFactor = 0.0f;
               if (videoInfo.width >= videoInfo.height) {
                  scaleFactor = (OfflineService.screenWidth / 2.0f) / videoInfo.width;
               } else {
                  scaleFactor = (OfflineService.screenHeight / 3.0f) / videoInfo.height;
               }

               holder.videoImage.targetHeight = (int) (videoInfo.height * scaleFactor);
               holder.videoImage.targetWidth = (int) (videoInfo.width * scaleFactor);
            } else {
               // Without usable dimensions, a square of a third of the screen width is used, 240
               // px on a 720 px screen.
               holder.videoImage.targetHeight = (int) (OfflineService.screenWidth / 3.0f);
               holder.videoImage.targetWidth = (int) (OfflineService.screenWidth / 3.0f);
            }

            // The image and the overlay frame get the same size, so the play icon and click area
            // cover exactly the thumbnail.
            holder.videoImage.getLayoutParams().height = holder.videoImage.targetHeight;
            holder.videoImage.getLayoutParams().width = holder.videoImage.targetWidth;
            holder.overlayLayout.getLayoutParams().height = holder.videoImage.targetHeight;
            holder.overlayLayout.getLayoutParams().width = holder.videoImage.targetWidth;

            holder.overlayLayout.setBackgroundResource(R.color.transparent);
            holder.videoImage.setVisibility(View.VISIBLE);

            holder.videoIcon.setVisibility(View.VISIBLE);
            holder.videoIcon.setImageResource(R.drawable.icon_voiceplay);

            // network image view download
            this.activity.imageLoader.loadMessageWithCallback(msg, holder.videoImage, new ImageLoadCallback(this, holder, msg));

            break;
         case 100:
         case 101:
            // Overrides the transfer-menu long press set earlier, so these rows offer the delete
            // listener instead.
            holder.overlayLayout.setOnLongClickListener(this.iconLongClickListener);

            holder.overlayLayout.setBackgroundResource(R.drawable.transparent);
            holder.videoImage.targetHeight = (int) (OfflineService.screenWidth / 3.0f);
            holder.videoImage.targetWidth = (int) (OfflineService.screenWidth / 3.0f);
            holder.videoImage.getLayoutParams().height = holder.videoImage.targetHeight;
            holder.videoImage.getLayoutParams().width = holder.videoImage.targetWidth;
            holder.videoImage.setVisibility(View.VISIBLE);
            holder.overlayLayout.getLayoutParams().height = holder.videoImage.targetHeight;
            holder.overlayLayout.getLayoutParams().width = holder.videoImage.targetWidth;

            // The image tag is 1 for others' rows and 0 for the user's own. Own rows also widen
            // the overlay by AppUtils.dipToPx.
            holder.videoImage.setTag(1);

            // add the padding
            if (OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() == msg.senderMoloId) {
               holder.overlayLayout.getLayoutParams().width += AppUtils.dipToPx(this.activity);
               holder.videoImage.setTag(0);
            }

            this.activity.imageLoader.loadMessage(msg, holder.videoImage);

            // In transfer mode 10003, these rows are dimmed and cannot be selected; call records
            // and default rows behave the same way.
            if (this.activity.panelState == 10003) {
               holder.saveButton.setOnClickListener(null);
               v.startAnimation(fadeAnimation);
            }

            break;
         case 2:
            MsgPicInfo gifInfo = (MsgPicInfo) msg.extraInfo;

            // The extra is still null while the sent photo's row is first drawn (handled below).
            if (gifInfo != null && OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() == msg.senderMoloId && msg.msgType == 1) {
               // Upload progress is keyed by "u", the sender id, "_" and the file name, e.g.
               // sender 42 with a.jpg gives "u42_a.jpg". A match shows the send bar at the stored
               // progress value.
               String resultKey = "u" + msg.senderMoloId + "_" + gifInfo.fileName;
               if (this.activity.dataManager.fileTransferManager.activeDownloads.containsKey(resultKey)) {
                  holder.tabVideoLayout.setVisibility(View.VISIBLE);
                  holder.loadingProgress.setProgress(((Integer) this.activity.dataManager.fileTransferManager.activeDownloads.get(resultKey)).intValue());
               }
            }

            // Photos are sized with the same rules as videos: half the screen width for landscape,
            // a third of the screen height for portrait, and a third-width square when the extra
            // or its dimensions are missing.
            if (gifInfo == null || gifInfo.width == 0 || gifInfo.height == 0) {
               holder.videoImage.targetHeight = (int) (OfflineService.screenWidth / 3.0f);
               holder.videoImage.targetWidth = (int) (OfflineService.screenWidth / 3.0f);
            } else {
               float scaleFactor = 0.0f;
               if (gifInfo.width >= gifInfo.height) {
                  scaleFactor = (OfflineService.screenWidth / 2.0f) / gifInfo.width;
               } else {
                  scaleFactor = (OfflineService.screenHeight / 3.0f) / gifInfo.height;
               }

               holder.videoImage.targetHeight = (int) (gifInfo.height * scaleFactor);
               holder.videoImage.targetWidth = (int) (gifInfo.width * scaleFactor);
            }

            holder.videoImage.getLayoutParams().height = holder.videoImage.targetHeight;
            holder.videoImage.getLayoutParams().width = holder.videoImage.targetWidth;
            holder.overlayLayout.getLayoutParams().height = holder.videoImage.targetHeight;
            holder.overlayLayout.getLayoutParams().width = holder.videoImage.targetWidth;

            holder.videoImage.setVisibility(View.VISIBLE);
            holder.overlayLayout.setOnClickListener(this.iconClickListener);
            holder.overlayLayout.setBackgroundResource(R.drawable.transparent);
            holder.videoIcon.setVisibility(View.GONE);

            // Photos load through StickerDownloadCallback, which receives the message and holder;
            // the video play icon stays hidden.
            this.activity.imageLoader.loadMessageWithCallback(msg, holder.videoImage, new StickerDownloadCallback(this, msg, holder));
            break;
         case 106:
            // The call direction is decided by comparing msg.localPath with the user's own molo
            // key, not the sender id used elsewhere.
            final String sentByYouContact = OfflineService.model.selfManager.getUserInfo().getMoloKey();

            final MsgTalkInfo talkInfo = (MsgTalkInfo) msg.extraInfo;

            // Types 0, 1 and 3 read "no answer" for the user's own calls and "missed call" for
            // others'. Type 2 reads "cancel" or "reject", and type 4 shows the call length.
            switch (talkInfo.type) {
            case 2:
               if (msg.localPath.equals(sentByYouContact)) {
                  holder.nameLabel.setText(OfflineService.instance.getString(R.string.cancel));
               } else {
                  holder.nameLabel.setText(OfflineService.instance.getString(R.string.reject));
               }
               break;
            case 0:
            case 1:
               if (msg.localPath.equals(sentByYouContact)) {
                  holder.nameLabel.setText(OfflineService.instance.getString(R.string.no_Answer2));
               } else {
                  holder.nameLabel.setText(OfflineService.instance.getString(R.string.miss_Call));
               }
               break;
            case 3:
               if (msg.localPath.equals(sentByYouContact)) {
                  holder.nameLabel.setText(OfflineService.instance.getString(R.string.no_Answer2));
               } else {
                  holder.nameLabel.setText(OfflineService.instance.getString(R.string.miss_Call));
               }
               break;
            case 4:
               // talkInfo.time is in milliseconds. 125000 gives 125 s, which splits into 2 min 5 s
               // and is shown as "02:05"; 100 minutes or more prints three minute digits.
               int timeDuration = talkInfo.time / 1000;
               int minute = timeDuration / 60;
               String second = String.valueOf(timeDuration - (minute * 60));
               String minute_disp = String.valueOf(minute);
               if (second.length() == 1)
                  second = "0" + second;
               if (minute_disp.length() == 1)
                  minute_disp = "0" + minute_disp;
               holder.nameLabel.setText(minute_disp + ":" + second);
               break;
            }

            Drawable voiceCallIcon;
            // A phone icon is used for unanswered call types and a voice-call icon for type 4,
            // blue for the user's own calls and yellow for others'.
            if (talkInfo.type != 4) {
               if (OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() == msg.senderMoloId) {
                  voiceCallIcon = this.activity.getResources().getDrawable(R.drawable.icon_blue_phone);
               } else {
                  voiceCallIcon = this.activity.getResources().getDrawable(R.drawable.icon_yellow_phone);
               }
            } else {
               if (OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() == msg.senderMoloId) {
                  voiceCallIcon = this.activity.getResources().getDrawable(R.drawable.icon_blue_voicecall);
               } else {
                  voiceCallIcon = this.activity.getResources().getDrawable(R.drawable.icon_yellow_voicecall);
               }
            }
            // set img icon
            voiceCallIcon.setBounds(0, 0, OfflineService.screenWidth / 8, OfflineService.screenWidth / 8);
            holder.nameLabel.setCompoundDrawables(null, voiceCallIcon, null, null);
            holder.nameLabel.setLayoutParams(iconParams);
            holder.nameLabel.setGravity(Gravity.CENTER);

            if (this.activity.panelState == 10003) {
               holder.saveButton.setOnClickListener(null);
               v.startAnimation(fadeAnimation);
            }
            break;
         case 3:
            MsgVoiceInfo voiceInfo = (MsgVoiceInfo) msg.extraInfo;
            if (voiceInfo != null) {
               // resendMessage is invoked each time a voice row with its extra is bound, including
               // on every redraw of that row.
               this.activity.dataManager.fileTransferManager.resendMessage(msg);
               // Only the row whose list index equals playingPosition shows the running
               // elapsedTime. Its TextView is kept in voiceTimeView; the other voice rows show
               // their recorded length.
               if (i == playingPosition) { // update timer only for playing message
                  this.voiceTimeView = holder.dateText;
                  holder.dateText.setText(formatDuration(elapsedTime));
               } else {
                  holder.dateText.setText(formatDuration(voiceInfo.length));
               }
            }
            break;
         default:
            // Kinds not listed above show only the default hint text.
            holder.durationText.setVisibility(View.VISIBLE);

            if (this.activity.panelState == 10003) {
               holder.saveButton.setOnClickListener(null);
               v.startAnimation(fadeAnimation);
            }

            break;
         }

         // The marker is placed on the message whose absolute list index equals unreadStart, so it
         // follows the message and not the row.
         if (i == this.unreadStart && this.unreadStart > 0) {
            holder.progressText.setVisibility(View.VISIBLE);
         } else {
            holder.progressText.setVisibility(View.GONE);
         }

         v.setVisibility(View.VISIBLE);

         // Logs the message id with the milliseconds this bind took, measured from startTime.
         Log.i("USETIMETEST", id + "=" + (System.currentTimeMillis() - startTime));
      }

      return v;
   }

   /**
    * Check if we ends with message with type system
    */
   public final boolean endsWithSystemMessage() {
      return this.messages != null && this.messages.size() > 0 && ((BaseMessage) this.messages.get(this.messages.size() - 1)).getMsgType() == 0 ? true : false;
   }

   public final void stopPlayback() {
      // The pending timer task is removed before the thread is interrupted. The thread reference
      // is kept, so a second call interrupts it again.
      if (this.playbackThread != null) {
         this.handler.removeCallbacks(this.interruptTask);
         this.playbackThread.interrupt();
      }
   }

   public final MsgRecord getLastNonSystemMessage() {
      MsgRecord lastMessage = null;
      // Scans from the newest message and converts the first non-system one. It returns null when
      // the list is empty or holds only system messages.
      for (int i = messages.size() - 1; i >= 0; i--) {
         if (((BaseMessage) messages.get(i)).getMsgType() != 0) {
            lastMessage = ChatMessageConverter.toChatData((BaseMessage) messages.get(i));
            break;
         }
      }

      return lastMessage;
   }

   @Override
   public final void notifyDataSetChanged() {
      // The override performs no redraw. It posts command 11019 with the current room id to the
      // service model, and does nothing when no room is set; refresh and setMessages redraw
      // directly.
      if (this.activity.currentRoom != null) {
         Message message = MessageFactory.createMessage(11019, this.activity.currentRoom.getChatRoomID());
         OfflineService.model.postMessage(message);
      }
   }
}
