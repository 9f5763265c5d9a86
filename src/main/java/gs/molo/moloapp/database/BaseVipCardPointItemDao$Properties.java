package gs.molo.moloapp.database;

import de.greenrobot.dao.Property;

/**
 * Properties of entity BaseVipCardPointItem.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class BaseVipCardPointItemDao$Properties {
    /**
     * Ordinals must match the column order in createTable and the offsets in readEntity. Only
     * ItemID is flagged as primary key. Column names must match the SQL text exactly.
     */
    public final static Property ItemID = new Property(0, long.class, "itemID", true, "ITEM_ID");
    public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    public final static Property Point = new Property(2, Integer.class, "point", false, "POINT");
    public final static Property TimeStart = new Property(3, Long.class, "timeStart", false, "TIME_START");
    public final static Property TimeEnd = new Property(4, Long.class, "timeEnd", false, "TIME_END");
    public final static Property Stock = new Property(5, Integer.class, "stock", false, "STOCK");
    public final static Property LimitCount = new Property(6, Byte.class, "limitCount", false, "LIMIT_COUNT");
}
