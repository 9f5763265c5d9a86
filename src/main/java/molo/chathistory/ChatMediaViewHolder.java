/*
 * Holds the views of one chat-history row so ChatHistoryAdapter can reuse them without repeated
 * lookups, together with the row's position and message. Groups cover the sender panel, date and
 * status texts, voice, photo, video and file panels, send-progress texts and buttons, the media
 * tab headers and the empty-list panel. Only the adapter link is set here; the other fields are
 * filled by the adapter that uses the holder. VoiceIconResetTask restores voiceIcon to its idle
 * image.
 */
package molo.chathistory;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import molo.DataStructure.MsgRecord;

public final class ChatMediaViewHolder
{

    /**
     * The adapter that created this holder; set once in the constructor and never changed.
     */
    final ChatHistoryAdapter parentAdapter;

    LinearLayout leftLayout;
    ImageView sourceIcon;
    LinearLayout contentLayout;
    NetworkImageView avatarImage;
    TextView nameLabel;
    LinearLayout rightLayout;
    LinearLayout infoLayout;
    LinearLayout rootLayout;
    TextView dateText;
    FrameLayout selectLayout;
    NetworkImageView thumbnailImage;
    ImageView selectIcon;
    LinearLayout voiceLayout;
    TextView voiceDurationText;
    /**
     * VoiceIconResetTask resets this icon to icon_voiceplay_normal when it runs.
     */
    ImageView voiceIcon;
    LinearLayout downloadLayout;
    NetworkImageView videoImage;
    TextView statusText;
    LinearLayout bottomLayout;
    TextView progressText;
    LinearLayout photoLayout;
    TextView sizeText;
    TextView timeText;
    TextView titleText;
    LinearLayout videoLayout;
    Button retryButton;
    ProgressBar loadingProgress;
    LinearLayout statusLayout;
    Button saveButton;
    ProgressBar downloadProgress;
    ImageView thumbnailIcon;
    LinearLayout fileLayout;
    TextView nameText;
    TextView fileInfoText;
    ImageView playIcon;
    LinearLayout sendLayout;
    TextView sendTextLabel;
    TextView sendTitleNameText;
    TextView sendInfoText;
    ImageView sendIcon;
    TextView sendCompletedText;
    Button actionButton;
    TextView sendCancelText;
    /**
     * Views of chatmsg_item_adapter bound by ChatHistoryAdapter.getView: the media icon panel
     * (ll_msg_icon_panel) with its video mark, the location card (ll_msg_position_panel,
     * tv_position), the file card (ll_msg_file_panel, tv_File_Name, tv_FileSize), the upload and
     * download progress rows (ll_SendProcess, ll_ReceiveProcess) and the texts tv_TimeLimit and
     * tv_DefaultHint.
     */
    FrameLayout overlayLayout;
    ImageView videoIcon;
    LinearLayout tabPhotoLayout;
    TextView tabPhotoText;
    LinearLayout tabFileLayout;
    TextView tabFileText;
    TextView emptyText;
    TextView tabVideoText;
    LinearLayout tabVideoLayout;
    LinearLayout emptyLayout;
    TextView durationText;
    /**
     * Row index and message for the bound row; no code in this class assigns them.
     */
    int position;
    MsgRecord message;

    /**
     * Only the owning adapter is captured; views must be assigned before the holder is used.
     */
    public ChatMediaViewHolder(ChatHistoryAdapter adapter)
    {
        this.parentAdapter = adapter;
    }
}
