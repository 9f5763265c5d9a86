package gs.molo.moloapp.database;

import de.greenrobot.dao.Property;

/**
 * Properties of entity BasePhotoPaste.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class BasePhotoPasteDao$Properties{

        /**
         * No property carries the primary-key flag, in line with the keyless table.
         */
        public final static Property SendMolokey = new Property(0, String.class, "sendMolokey", false, "SEND_MOLOKEY");
        /**
         * Declared long because the column is read with getLong, while the dimension columns use
         * int.
         */
        public final static Property IconST = new Property(1, long.class, "iconST", false, "ICON_ST");
        public final static Property IconLocation = new Property(2, int.class, "iconLocation", false, "ICON_LOCATION");
        public final static Property Width = new Property(3, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(4, int.class, "height", false, "HEIGHT");
    }
