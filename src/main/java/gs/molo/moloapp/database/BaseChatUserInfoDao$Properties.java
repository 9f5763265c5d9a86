package gs.molo.moloapp.database;

import de.greenrobot.dao.Property;

/** 
 * Properties of entity BaseChatUserInfo.
 * Can be used for QueryBuilder and for referencing column names. 
 */
public class BaseChatUserInfoDao$Properties {
    /**
     * The ordinals 0..3 must stay aligned with the CREATE TABLE order and the readEntity offsets.
     * Only UMoloKey is flagged as the primary key.
     */
    public final static Property UMoloKey = new Property(0, String.class, "uMoloKey", true, "U_MOLO_KEY");
    public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    public final static Property Icon = new Property(2, long.class, "icon", false, "ICON");
    public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
};
