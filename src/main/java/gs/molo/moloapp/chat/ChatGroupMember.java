/*
 * Wraps a stored group-member record so it can serve both as a room summary and as a chat member.
 * The read-position fetch and store methods forward to the inherited last-read, read-start and
 * read-end fields. The room-summary getters build room fields from the member key, state, id and
 * the attached chat-user info.
 */
package gs.molo.moloapp.chat;

import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.group.ChatMember;
import molo.ser.model.RoomSummary;

public final class ChatGroupMember extends BaseGroupMember implements RoomSummary, ChatMember {

    public ChatGroupMember() {
        super();
    }

    public ChatGroupMember(BaseGroupMember base) {
        // Copies every field of the given record and then its DAO session, so the wrapper works
        // through the same session as the record it came from.
        super(base.getId(), base.getGid(), base.getMoloKey(),
                base.getState(),
                base.getLastRead(), base.getChangeStateTime(),
                base.getReadStart(), base.getReadEnd(),
                base.getPermission());
        __setDaoSession(base.getDaoSession());
        // Chat-user info is attached only when the record has some; getImageKey and getRoomName
        // both read through it.
        if (base.getChatUserInfo() != null) {
            setChatUserInfo(base.getChatUserInfo());
        }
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

    @Override
    public final String getChatroomKey() {
        return getMoloKey();
    }

    @Override
    public final String getImageKey() {
        return String.valueOf(getChatUserInfo().getIcon());
    }

    @Override
    public final String getMoloKey() {
        return super.getMoloKey();
    }

    @Override
    public final int getRoomMemberCount() {
        // Member count and room type are fixed at 0 for every instance.
        return 0;
    }

    @Override
    public final String getRoomName() {
        return getChatUserInfo().getName();
    }

    @Override
    public final String getRoomStatus() {
        return String.valueOf(getState());
    }

    @Override
    public final byte getRoomType() {
        return 0;
    }

    @Override
    public final long getRoomerMoloID() {
        return getId();
    }
}
