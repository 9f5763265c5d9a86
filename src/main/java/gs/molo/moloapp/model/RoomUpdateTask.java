/*
 * Sends a chat room's read time at most about once per second across tasks that share
 * owner.sortCounter, which holds the elapsed-realtime of the last send.
 */
package gs.molo.moloapp.model;

import android.os.SystemClock;

import com.bumptech.glide.load.engine.executor.Prioritized;

import molo.DataStructure.ChatRoomState;

final class RoomUpdateTask implements Prioritized, Runnable {
    final ChatManager owner;
    private ChatRoomState roomInfo;

    public RoomUpdateTask(ChatManager owner, ChatRoomState roomInfo) {
        this.owner = owner;
        this.roomInfo = roomInfo;
    }

    @Override
    public final int getPriority() {
        return 10;
    }

    @Override
    public final void run() {
        try {
            long now = SystemClock.elapsedRealtime();
            boolean tooSoon;
            synchronized (this.owner.sortCounter) {
                // Example: with the last send at 5000 ms and now at 5800, the gap is 800, which is
                // not over 1000, so the task sleeps 200 ms and re-queues. At 6100 the gap of 1100
                // lets it send.
                if (now - this.owner.sortCounter.get() > 1000L) {
                    tooSoon = false;
                } else {
                    tooSoon = true;
                }
            }

            if (tooSoon) {
                Thread.sleep(200L);
                this.owner.priorityExecutor.submit(this);
            } else {
                this.owner.sendReadTime(this.roomInfo.getChatRoomID(), this.roomInfo.getLastMsgTime());
                this.owner.sortCounter.set(now);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
