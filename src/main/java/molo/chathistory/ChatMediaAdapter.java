/*
 * Binds each message id in the activity's loaded list to a row showing a thumbnail, a title, a
 * formatted send time and either a sender arrow with save and progress controls or a selection
 * checkbox, depending on the activity's mode. getView fetches the message by id and converts it to
 * a MsgRecord. It takes the file name and directory by sendState, then checks local storage and
 * the shared file transfer manager to choose between a Save button, a progress ring or neither.
 * The four click listeners are built once and shared by all rows; they find the row through view
 * tags and the position kept in retryCount. Selection lives in the activity's selectedFiles, which
 * getView reads to tick checkboxes, dim rows at the ten-item limit and label the transfer button.
 */
package molo.chathistory;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.NoOpMessageHandler;

import java.io.File;
import java.text.SimpleDateFormat;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chat.message.ChatMessageConverter;
import molo.util.MoloUtils;

public final class ChatMediaAdapter extends BaseAdapter
{

    /**
     * Points back at this adapter; TransferSelectListener calls notifyDataSetChanged through it
     * after changing the selection.
     */
    ChatMediaAdapter adapter;
    /**
     * Both arrows are decoded once at 50x50 in the constructor and reused by every row: left marks
     * messages the user sent, right marks received ones.
     */
    Bitmap leftArrowBitmap;

    Bitmap rightArrowBitmap;
    /**
     * Supplies the loaded id list, selectedFiles, mode, transferButton and imageLoader that
     * getView reads on each call.
     */
    ChatMediaStorageActivity activity;

    /**
     * Builds the shared listeners before the activity field is set; they only keep a reference to
     * this adapter and read the activity when clicked.
     */
    public ChatMediaAdapter(ChatMediaStorageActivity activity1) {
        longClickListener = new ItemLongClickListener(this);
        itemClickListener = new MediaItemClickListener(this);
        transferClickListener = new TransferSelectListener(this);
        fileClickListener = new SaveMediaClickListener(this);
        activity = activity1;
        adapter = this;
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // Starts and ends at 0.4 alpha with zero duration and fill-after, so a row dims at once
        // and stays dim until clearAnimation is called.
        fadeAnimation = new AlphaAnimation(0.4F, 0.4F);
        fadeAnimation.setDuration(0L);
        fadeAnimation.setFillAfter(true);
        leftArrowBitmap = AppUtils.loadScaledBitmap(R.drawable.icon_left_green_arrow, 50, 50);
        rightArrowBitmap = AppUtils.loadScaledBitmap(R.drawable.icon_right_white_arrow, 50, 50);
    }
    SimpleDateFormat dateFormat;
    public View.OnLongClickListener longClickListener;
    AlphaAnimation fadeAnimation;
    final int selectLimit = 10;

    public View.OnClickListener itemClickListener;

    /**
     * The row count is the size of the activity's loaded list, which MediaListHandlerCallback
     * replaces after each tab load.
     */
    @Override
    public int getCount()
    {
        return activity.selectedItems.size();
    }

    /**
     * No item objects are exposed; rows are located through the activity's list and view tags.
     */
    @Override
    public Object getItem(int i)
    {
        return null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i)
    {
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        ChatItemHolder chatmediaitemholder;
        // A new row is inflated and its views are cached in a ChatItemHolder stored as the view
        // tag; a recycled row reuses that holder.
        if (view == null)
        {
            chatmediaitemholder = new ChatItemHolder(this);
            view = ((LayoutInflater)activity.getSystemService("layout_inflater")).inflate(R.layout.chatmediastorage_adapter, viewgroup, false);
            chatmediaitemholder.itemLayout = (FrameLayout)view.findViewById(R.id.fl_list_item);
            chatmediaitemholder.itemLayout.setOnClickListener(itemClickListener);
            chatmediaitemholder.itemLayout.setOnLongClickListener(longClickListener);
            chatmediaitemholder.selectButton = (Button)view.findViewById(R.id.ll_TransferSelect);
            chatmediaitemholder.selectIcon = (ImageView)view.findViewById(R.id.cb_TransferSeleted);
            chatmediaitemholder.backImage = (ImageView)view.findViewById(R.id.img_back);
            chatmediaitemholder.fileImage = (NetworkImageView)view.findViewById(R.id.img_File);
            chatmediaitemholder.videoIcon = (ImageView)view.findViewById(R.id.img_video_icon);
            chatmediaitemholder.fileNameText = (TextView)view.findViewById(R.id.tv_File_Name);
            chatmediaitemholder.fileInfoText = (TextView)view.findViewById(R.id.tv_FileInfo);
            chatmediaitemholder.sourceIcon = (ImageView)view.findViewById(R.id.img_source);
            chatmediaitemholder.downloadedIcon = (ImageView)view.findViewById(R.id.img_downloaded);
            chatmediaitemholder.procLayout = (FrameLayout)view.findViewById(R.id.fl_procbutton);
            chatmediaitemholder.fileButton = (Button)view.findViewById(R.id.btn_file);
            chatmediaitemholder.fileButton.setOnClickListener(fileClickListener);
            chatmediaitemholder.progressBar = (CircleProgressBar)view.findViewById(R.id.cpb_progress);
            view.setTag(chatmediaitemholder);
        } else
        {
            chatmediaitemholder = (ChatItemHolder)view.getTag();
            // Clears the old thumbnail so a recycled row does not show the previous message's
            // image while the loader runs.
            chatmediaitemholder.fileImage.setImageDrawable(null);
        }
        // The list holds boxed message ids, not records, so each bind looks the message up again
        // and converts it.
        long msgid = ((Long)activity.selectedItems.get(i)).longValue();
        MsgRecord record = ChatMessageConverter.toChatData(OfflineService.getModel().chatManager.getMessageById(msgid));
        long file_name = 0L;
        long dir = 0;
        // sendState is used as the media kind: 2, 3, 4 and 6 go with picture, voice, file and
        // video extras. Each case reads the stored file name and directory for the path checks
        // below.
        switch (record.sendState)
        {
        case 2:
        {
            MsgPicInfo msg = (MsgPicInfo) record.extraInfo;
            file_name = msg.fileName;
            dir = msg.dir;
            // seq is overwritten with 1 for pictures, 2 for files and 3 for videos; voice records
            // keep theirs.
            record.seq = 1;
            break;
        }
        case 3:
        {
            MsgVoiceInfo msg = (MsgVoiceInfo) record.extraInfo;
            file_name = msg.fileName;
            dir = msg.dir;
            break;
        }
        case 4:
        {
            MsgFileInfo msg = (MsgFileInfo) record.extraInfo;
            file_name = msg.fileName;
            dir = msg.dir;
            record.seq = 2;
            break;
        }
        case 6:
        {
            MsgVideoInfo msg = (MsgVideoInfo) record.extraInfo;
            file_name = msg.fileName;
            dir = msg.dir;
            record.seq = 3;
            break;
        }
        }

        chatmediaitemholder.record = record;
        // The row position is stored in retryCount; ItemLongClickListener reads it back to find
        // this message's id in the activity's list.
        record.retryCount = i;
        chatmediaitemholder.record.retryCount = i;
        // When a transfer is already indexed under this id, the fresh record replaces the old one,
        // so the transfer manager and this row share the same object.
        if (OfflineService.model.fileTransferManager.transferIndex.containsKey(chatmediaitemholder.record.msgId))
            OfflineService.model.fileTransferManager.transferIndex.put(chatmediaitemholder.record.msgId, chatmediaitemholder.record);
        // Removes any dimming left on a recycled row; it is applied again below only while the
        // limit is reached.
        view.clearAnimation();
        int j = activity.mode;
        // Selection mode: checkboxes replace the source arrows
        if (j == 10002)
        {
            chatmediaitemholder.sourceIcon.setVisibility(View.GONE);
            chatmediaitemholder.selectIcon.setVisibility(View.VISIBLE);
            chatmediaitemholder.procLayout.setVisibility(View.GONE);
            chatmediaitemholder.selectButton.setVisibility(View.VISIBLE);
            chatmediaitemholder.selectButton.setTag(Long.valueOf(msgid));
            chatmediaitemholder.selectButton.setOnClickListener(transferClickListener);
            if (activity.selectedFiles.contains(Long.valueOf(msgid)))
            {
                MoloUtils.setCheckBoxImage(chatmediaitemholder.selectIcon, true);
            } else
            {
                MoloUtils.setCheckBoxImage(chatmediaitemholder.selectIcon, false);
            }
            // At 10 selected files every row is dimmed, including already ticked ones, matching
            // the limit TransferSelectListener enforces.
            if (activity.selectedFiles.size() >= 10)
                view.startAnimation(fadeAnimation);
            // With 3 files selected the button is enabled and reads the transfer label followed by
            // "(3)"; with none it is disabled and shows the bare label.
            if (activity.selectedFiles.size() != 0)
            {
                activity.transferButton.setEnabled(true);
                activity.transferButton.setText((new StringBuilder()).append(activity.getString(R.string.string_item_Transfer)).append("(").append(activity.selectedFiles.size()).append(")").toString());
            } else
            {
                activity.transferButton.setEnabled(false);
                activity.transferButton.setText(activity.getString(R.string.string_item_Transfer));
            }
            // Uses the item layout's height from the last layout pass, which is 0 on a freshly
            // inflated row that has not been laid out yet.
            chatmediaitemholder.selectButton.setHeight(chatmediaitemholder.itemLayout.getHeight());
        } else
        {
            chatmediaitemholder.sourceIcon.setVisibility(View.VISIBLE);
            long l1 = record.senderMoloId;
            OfflineService service = OfflineService.instance;
            // Messages from the user's own id get the left arrow, all others the right arrow.
            if (l1 == OfflineService.getModel().selfManager.getUserInfo().getMoloid())
            {
                chatmediaitemholder.sourceIcon.setImageBitmap(leftArrowBitmap);
            } else
            {
                chatmediaitemholder.sourceIcon.setImageBitmap(rightArrowBitmap);
            }
            chatmediaitemholder.selectIcon.setVisibility(View.GONE);
            chatmediaitemholder.procLayout.setVisibility(View.VISIBLE);
            chatmediaitemholder.selectButton.setVisibility(View.GONE);
        }

        // Downloaded file and its partial download
        File file = new File((new StringBuilder()).append(DataManager.userDataDir).append("person/").append(dir).append("/").append(file_name).toString());
        // A file with the "_tmp" suffix counts as present too, so a partial download also leads to
        // the Save or progress branch below.
        File file1 = new File((new StringBuilder()).append(DataManager.userDataDir).append("person/").append(dir).append("/").append(file_name).append("_tmp").toString());
        // All three controls are hidden first so a recycled row keeps none of its previous state.
        chatmediaitemholder.fileButton.setVisibility(View.GONE);
        chatmediaitemholder.progressBar.setVisibility(View.GONE);
        chatmediaitemholder.backImage.setVisibility(View.GONE);
        // The cast requires extraInfo to implement IFileMsgExtra; the key built from directory and
        // file name, joined by "_", indexes activeDownloads and skippedFiles.
        IFileMsgExtra ifilemsgextra = (IFileMsgExtra)record.extraInfo;
        String s = (new StringBuilder()).append(ifilemsgextra.getDestinationDirectory()).append("_").append(ifilemsgextra.getFileName()).toString();
        // Neither file exists: a progress ring is shown only if the transfer manager holds this
        // message, with its value read from activeDownloads under the key.
        if (!file.exists() && !file1.exists())
        {
            if (OfflineService.model.fileTransferManager.containsMessage(chatmediaitemholder.record))
            {
                chatmediaitemholder.progressBar.setVisibility(View.VISIBLE);
                CircleProgressBar circleprogressbar = chatmediaitemholder.progressBar;
                OfflineService service2 = OfflineService.instance;
                NoOpMessageHandler noopMessagehandler = OfflineService.getModel().noOpHandler;
                OfflineService service3 = OfflineService.instance;
                // Unboxing requires an activeDownloads entry for the key whenever the manager
                // reports the message.
                circleprogressbar.setProgress(((Integer)OfflineService.getModel().fileTransferManager.activeDownloads.get(s)).intValue());
            }
        } else
        {
            OfflineService service1 = OfflineService.instance;
            // A local file not listed in skippedFiles gets a Save button whose tag is the holder,
            // which SaveMediaClickListener reads back.
            if (!OfflineService.getModel().fileTransferManager.skippedFiles.containsKey(s))
            {
                chatmediaitemholder.fileButton.setVisibility(View.VISIBLE);
                chatmediaitemholder.fileButton.setText(OfflineService.instance.getString(R.string.string_item_Save));
                chatmediaitemholder.fileButton.setTag(chatmediaitemholder);
            } else
            {
                // A file listed in skippedFiles shows progress instead, again only while the
                // manager holds the message.
                if (OfflineService.model.fileTransferManager.containsMessage(chatmediaitemholder.record))
                {
                    chatmediaitemholder.progressBar.setVisibility(View.VISIBLE);
                    CircleProgressBar circleprogressbar1 = chatmediaitemholder.progressBar;
                    OfflineService service4 = OfflineService.instance;
                    NoOpMessageHandler noopMessagehandler2 = OfflineService.getModel().noOpHandler;
                    OfflineService service5 = OfflineService.instance;
                    circleprogressbar1.setProgress(((Integer)OfflineService.getModel().fileTransferManager.activeDownloads.get(s)).intValue());
                }
            }
        }
        // The video badge is hidden by default and turned on only for sendState 6.
        chatmediaitemholder.videoIcon.setVisibility(View.GONE);
        switch (record.sendState)
        {
        // Pictures hide the Save button, progress and back image again, so a picture row never
        // shows them even when its file exists.
        case 2:
        {
            chatmediaitemholder.fileNameText.setText(OfflineService.instance.getString(R.string.file_Info));
            chatmediaitemholder.fileInfoText.setText(dateFormat.format(Long.valueOf(MoloUtils.adjustForTimeZone(record.sendTime))));
            chatmediaitemholder.fileButton.setVisibility(View.GONE);
            chatmediaitemholder.progressBar.setVisibility(View.GONE);
            chatmediaitemholder.backImage.setVisibility(View.GONE);
            break;
        }
        case 4:
        {
            // File rows show the stored real name and keep the Save or progress state chosen
            // above.
            MsgFileInfo msgFileInfo2 = (MsgFileInfo)record.extraInfo;
            chatmediaitemholder.fileNameText.setText(msgFileInfo2.realName);
            chatmediaitemholder.fileInfoText.setText(dateFormat.format(Long.valueOf(MoloUtils.adjustForTimeZone(record.sendTime))));
            break;
        }
        case 6:
        {
            // Videos show the back image and play badge over the thumbnail.
            chatmediaitemholder.fileNameText.setText(OfflineService.instance.getString(R.string.file_Info));
            chatmediaitemholder.backImage.setVisibility(View.VISIBLE);
            chatmediaitemholder.videoIcon.setVisibility(View.VISIBLE);
            chatmediaitemholder.fileInfoText.setText(dateFormat.format(Long.valueOf(MoloUtils.adjustForTimeZone(record.sendTime))));
            break;
        }
        }
        chatmediaitemholder.fileImage.currentUrl = "";
        // The loader fills the thumbnail from the record after the row is fully configured.
        activity.imageLoader.loadMessage(record, chatmediaitemholder.fileImage);
        return view;
    }
    public View.OnClickListener transferClickListener;
    View.OnClickListener fileClickListener;

}
