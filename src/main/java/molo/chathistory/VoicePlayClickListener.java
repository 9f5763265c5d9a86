/*
 * Plays or stops a voice message when its row is tapped. It builds the file path under
 * userDataDir, checks that the path stays inside the person folder, reads the bytes and plays them
 * on a PlaybackThread. Playback state lives in the adapter's playingPosition, playbackThread,
 * voiceTimeView, timerEnd and elapsedTime fields, which VoicePlayTimerTask also reads and updates.
 */
package molo.chathistory;

import android.view.View;

import gs.molo.moloapp.model.DataManager;

import java.io.File;
import java.io.IOException;

import molo.DataStructure.chat.MsgVoiceInfo;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chat.message.record.PlaybackThread;
import molo.util.FileUtils2;
import molo.voice.VoiceDialogs;

final class VoicePlayClickListener implements View.OnClickListener {
    final ChatHistoryAdapter adapter;

    VoicePlayClickListener(ChatHistoryAdapter chathistoryadapter) {
        adapter = chathistoryadapter;
    }

    @Override
    public final void onClick(View view) {
        if (VoiceDialogs.isRecordingAllowed()) {
            VoiceDialogs.showCantRecordDialog(adapter.activity);
            return;
        }
        ChatMediaViewHolder chatmediaviewholder = (ChatMediaViewHolder) view.getTag(R.id.tag_first);
        if (chatmediaviewholder == null || chatmediaviewholder.message == null) {
            return;
        }
        // Only sendState 3 rows play, and MsgVoiceInfo is cast only after this check.
        if (chatmediaviewholder.message.sendState != 3) {
            return;
        }
        MsgVoiceInfo msgvoiceinfo = (MsgVoiceInfo) chatmediaviewholder.message.extraInfo;
        String path;
        // own voice messages are stored under the current user's folder
        if (chatmediaviewholder.message.senderMoloId == OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid()) {
            path = "person/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() + "/" + msgvoiceinfo.fileName;
        } else {
            // Other senders' files sit under the message's dir: dir 42 with v1.amr gives
            // person/42/v1.amr.
            path = "person/" + msgvoiceinfo.dir + "/" + msgvoiceinfo.fileName;
        }

        // Canonical paths resolve .. segments and links, so a fileName or dir that climbs out of
        // person/ fails this check and the tap is ignored.
        if (!isInsideFolder(DataManager.userDataDir + "person/", DataManager.userDataDir + path)) {
            return;
        }
        byte abyte0[] = FileUtils2.readFile(DataManager.userDataDir + path);
        // Tapping the playing row stops it. The pending tick is removed, the thread is
        // interrupted, the label is reset to the full length, and playingPosition is set to -1 so
        // the next tap plays again.
        if (chatmediaviewholder.position == adapter.playingPosition) {
            adapter.handler.removeCallbacks(adapter.interruptTask);
            adapter.playbackThread.interrupt();
            adapter.playbackThread = null;
            adapter.voiceTimeView.setText(ChatHistoryAdapter.formatDuration(msgvoiceinfo.length));
            adapter.playingPosition = -1L;
        } else {
            // Tapping another row first stops any current playback and resets the old row's label
            // from timerEnd. timerEnd still holds the old length here because it is updated only
            // after this block.
            if (adapter.playbackThread != null) {
                adapter.handler.removeCallbacks(adapter.interruptTask);
                adapter.playbackThread.interrupt();
                adapter.playbackThread = null;
                adapter.voiceTimeView.setText(ChatHistoryAdapter.formatDuration(adapter.timerEnd));
            }
            adapter.timerEnd = msgvoiceinfo.length;
            adapter.voiceTimeView = chatmediaviewholder.dateText;
            adapter.playbackThread = new PlaybackThread(abyte0, chatmediaviewholder.voiceIcon);
            adapter.playbackThread.start();
            chatmediaviewholder.voiceIcon.setImageResource(R.drawable.icon_voicestop_normal);
            adapter.elapsedTime = adapter.timerEnd;
            // The first tick runs after 1000 ms and VoiceIconResetTask runs after length plus 1000
            // ms, so a length of 3000 resets the icon at 4000 ms.
            adapter.handler.postDelayed(adapter.interruptTask, 1000L);
            adapter.handler.postDelayed(new VoiceIconResetTask(this, chatmediaviewholder), adapter.timerEnd + 1000L);
            adapter.playingPosition = chatmediaviewholder.position;
        }
    }

    /**
     * Returns true only when path resolves strictly below base. base itself or a sibling such as
     * person2 fails, and any IOException also yields false.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
