/*
 * Plain data holder for one row of the VIP card point item table: a primitive long id and boxed
 * name, point, time window, stock and limit count fields that stay null until set.
 */
package gs.molo.moloapp.database;

/**
 * Entity mapped to table "BASE_VIP_CARD_POINT_ITEM", keyed by itemID. Every other field is boxed
 * and may be null.
 */
public class BaseVipCardPointItem {

    /**
     * Primitive, so the no-argument constructor leaves it at 0 rather than null; every other field
     * starts null.
     */
    private long itemID;
    private String name;
    private Integer point;
    private Long timeStart;
    private Long timeEnd;
    private Integer stock;
    /**
     * A Byte holds only -128 to 127.
     */
    private Byte limitCount;

    public BaseVipCardPointItem() {
    }

    /**
     * Id-only constructor; all other fields stay null.
     */
    public BaseVipCardPointItem(long itemID) {
        this.itemID = itemID;
    }

    /**
     * Takes every column in table order, so one call can build a complete item.
     */
    public BaseVipCardPointItem(long itemID, String name, Integer point, Long timeStart, Long timeEnd, Integer stock, Byte limitCount) {
        this.itemID = itemID;
        this.name = name;
        this.point = point;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.stock = stock;
        this.limitCount = limitCount;
    }

    public long getItemID() {
        return itemID;
    }

    public void setItemID(long itemID) {
        this.itemID = itemID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public Long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(Long timeStart) {
        this.timeStart = timeStart;
    }

    public Long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(Long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public Byte getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(Byte limitCount) {
        this.limitCount = limitCount;
    }

}
