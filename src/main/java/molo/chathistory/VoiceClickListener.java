/*
 * Starts a voice call, or explains why it cannot, when a call row is tapped. When
 * VoiceDialogs.isRecordingAllowed returns false, it shows the call-again dialog. Otherwise it
 * starts a call through the media browse controller if voiceCallController matches the peer's key,
 * and shows the call-flag dialog if it does not.
 */
package molo.chathistory;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.MoloUser;
import molo.voice.VoiceDialogs;

/**
 * Handles state 106 rows. It acts only in room type 1, and only when the peer is a friend.
 */
final class VoiceClickListener implements View.OnClickListener {
    final ChatHistoryAdapter adapter;

    VoiceClickListener(ChatHistoryAdapter adapter1) {
        adapter = adapter1;
    }

    @Override
    public final void onClick(View view) {
        ChatMediaViewHolder holder = (ChatMediaViewHolder) view.getTag(R.id.tag_first);
        if (holder == null || holder.message == null) {
            return;
        }
        switch (holder.message.sendState) {
            case 106:
                if (adapter.activity.currentRoom.roomType != 1) {
                    break;
                }
                // The roomInfo cast to MoloUser is reached only after the room type check has
                // passed.
                MoloUser moloUser = (MoloUser) adapter.activity.currentRoom.roomInfo;
                if (!adapter.activity.dataManager.friendManager.isRealFriend(moloUser)) {
                    break;
                }
                if (!VoiceDialogs.isRecordingAllowed()) {
                    adapter.activity.showCallAgainDialog();
                    break;
                }

                // The call uses the controller's current caller and accept names, not values taken
                // from this row.
                if (OfflineService.model.voiceCallController.matchesPeer(moloUser.getMoloKey())) {
                    OfflineService.injector.getMediaBrowseController().startVoiceCall(OfflineService.injector.getMediaBrowseController().getCallerName(), OfflineService.injector.getMediaBrowseController().getAcceptName());
                    break;
                }
                VoiceDialogs.showCallFlagDialog(adapter.activity);
                break;
        }

    }
}
