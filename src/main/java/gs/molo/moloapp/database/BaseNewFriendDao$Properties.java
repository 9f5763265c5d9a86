package gs.molo.moloapp.database;

import de.greenrobot.dao.Property;

/**
 * Properties of entity BaseNewFriend.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class BaseNewFriendDao$Properties{

        /**
         * Index 0 and the true flag mark this as the primary key column.
         */
        public final static Property MoloID = new Property(0, long.class, "moloID", true, "MOLO_ID");
    }
