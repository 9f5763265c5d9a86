package gs.molo.moloapp.database;

import de.greenrobot.dao.Property;

/**
 * Properties of entity BaseMessage.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class BaseMessageDao$Properties{

        /**
         * The index must match the column position in createTable and the cursor offsets in
         * readEntity; the true flag marks the primary key.
         */
        public final static Property MsgID = new Property(0, long.class, "msgID", true, "MSG_ID");
        public final static Property ChatRoomID = new Property(1, String.class, "ChatRoomID", false, "CHAT_ROOM_ID");
        /**
         * Declared byte to match the entity field, while the column itself is a plain INTEGER.
         */
        public final static Property MsgType = new Property(2, byte.class, "msgType", false, "MSG_TYPE");
        public final static Property SenderID = new Property(3, String.class, "senderID", false, "SENDER_ID");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Status = new Property(5, byte.class, "status", false, "STATUS");
        public final static Property SendTime = new Property(6, long.class, "sendTime", false, "SEND_TIME");
        public final static Property ReadCount = new Property(7, int.class, "readCount", false, "READ_COUNT");
    }
