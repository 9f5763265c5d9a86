/*
 * Counts down the voice label once per second. Each run subtracts 1000 from adapter.elapsedTime,
 * shows the result and reposts itself. When the value goes negative, it restores the full length
 * from timerEnd and clears playingPosition.
 */
package molo.chathistory;

import android.util.Log;

final class VoicePlayTimerTask implements Runnable {
    final ChatHistoryAdapter adapter;

    VoicePlayTimerTask(ChatHistoryAdapter adapter1) {
        adapter = adapter1;
    }

    @Override
    public final void run() {
        Log.e("NowTimeRecord", adapter.elapsedTime + "");
        adapter.elapsedTime = adapter.elapsedTime - 1000L;
        // Starting from elapsedTime 2000, the runs show 1000 and then 0. The third run reaches
        // -1000 and ends the countdown without reposting.
        if (adapter.elapsedTime < 0L) {
            adapter.voiceTimeView.setText(ChatHistoryAdapter.formatDuration(adapter.timerEnd));
            adapter.playingPosition = -1L;
            return;
        } else {
            adapter.voiceTimeView.setText(ChatHistoryAdapter.formatDuration(adapter.elapsedTime));
            adapter.handler.postDelayed(this, 1000L);
            return;
        }
    }
}
