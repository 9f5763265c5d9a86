/*
 * Saves a chat room's pending input text, throttled through a stored time named
 * SAVE_INPUT_MSG_TIME. A task that arrives within 500 ms of the last save sleeps 200 ms and
 * re-queues itself. Otherwise it updates owner.currentRoom under that room's lock, persists the
 * room through updateChatRooms only when the text changed, and clears owner.syncSubmitted.
 */
package gs.molo.moloapp.model;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.executor.Prioritized;

import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.os.TimeUtils;

final class SaveInputTask implements Prioritized, Runnable {
    final ChatManager owner;
    private String chatRoomId;

    public SaveInputTask(ChatManager owner, String chatRoomId) {
        this.owner = owner;
        this.chatRoomId = chatRoomId;
    }

    @Override
    public final int getPriority() {
        return 10;
    }

    @Override
    public final void run() {
        // Example: a stored time of 10000 and a clock reading of 10400 give a gap of 400, so the
        // task retries.
        if (SystemClock.elapsedRealtime() - TimeUtils.getStoreTime("SAVE_INPUT_MSG_TIME") > 500L) {
            // The time is stamped before the save, so tasks that arrive in the meantime count from
            // the start of this one.
            TimeUtils.setStoreTime("SAVE_INPUT_MSG_TIME", SystemClock.elapsedRealtime());
            boolean changed;
            synchronized (this.owner.currentRoom) {
                // These compare string contents, so an equal string held in a different object
                // counts as the same room or text.
                if (TextUtils.equals(this.chatRoomId, this.owner.currentRoom.getChatRoomID()) && !TextUtils.equals(this.owner.currentRoom.getInputText(), this.owner.pendingRoomId)) {
                    this.owner.currentRoom.setInputText(this.owner.pendingRoomId);
                    changed = true;
                } else {
                    changed = false;
                }
            }

            if (changed) {
                this.owner.updateChatRooms(new BaseChatRoom[]{this.owner.currentRoom});
            }

            synchronized (this.owner) {
                this.owner.syncSubmitted = false;

            }
        } else {
            // The retry path leaves owner.syncSubmitted untouched.
            try {
                Thread.sleep(200L);
                this.owner.priorityExecutor.submit(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
