/*
 * Wraps a stored chat-user record as a chat member. The constructor copies its id, chatroom id,
 * key and read positions, and each fetch or store of last-read, read-start and read-end then goes
 * to the inherited getters and setters.
 */
package gs.molo.moloapp.chat;

import gs.molo.moloapp.database.BaseChatUser;
import gs.molo.moloapp.group.ChatMember;

public final class ReadableChatUser extends BaseChatUser implements ChatMember {
    public ReadableChatUser(BaseChatUser base) {
        super(base.getId(), base.getChatroomID(), base.getMoloKey(),
                base.getLastRead(), base.getReadStart(), base.getReadEnd());
    }

    @Override
    public final long fetchLastRead() {
        return getLastRead();
    }

    @Override
    public final void storeLastRead(long lastRead) {
        setLastRead(lastRead);
    }

    @Override
    public final Long fetchReadStart() {
        return getReadStart();
    }

    @Override
    public final void storeReadStart(long readStart) {
        setReadStart(readStart);
    }

    @Override
    public final Long fetchReadEnd() {
        return getReadEnd();
    }

    @Override
    public final void storeReadEnd(long readEnd) {
        setReadEnd(readEnd);
    }

    /**
     * Overridden only to mark the key getter final; it returns the inherited value unchanged.
     */
    @Override
    public final String getMoloKey() {
        return super.getMoloKey();
    }
}
