/*
 * Plain entity for a category row: ID, type byte, name, sync time, notify-update time and sort
 * order, with getters and setters that BaseCategoryDao uses to bind and read columns.
 */
package gs.molo.moloapp.database;

public class BaseCategory {
    
    private long categoryID;
    private byte type;
    private String name;
    private long syncTime;
 
    private long notifyUpdateTime;
    private int sort;

    /**
     * Leaves every field at its Java default, including a null name.
     */
    public BaseCategory(){

    };

    /**
     * Sets only the ID; name stays null, and the DAO binds name with bindString into a NOT NULL
     * column, so set a name before inserting.
     */
    public BaseCategory(long categoryID){

	this.categoryID = categoryID;
    };

    public BaseCategory( long categoryID, byte type, String name, long syncTime, long notifyUpdateTime, int sort) {
   this.categoryID = categoryID;
   this.type = type;
   this.name = name;
   this.syncTime = syncTime;
 
     this.notifyUpdateTime = notifyUpdateTime;
   this.sort = sort;
    }
    public long getCategoryID() {
        return this.categoryID;
    }
    public byte getType() {
        return this.type;
    }
    public String getName() {
        return this.name;
    }
    public long getSyncTime() {
        return this.syncTime;
    }

    public long getNotifyUpdateTime() {
        return this.notifyUpdateTime;
    }
    public int getSort() {
        return this.sort;
    }
    public void setCategoryID(long categoryID) {
        this.categoryID = categoryID;
    }

    public void setType(byte type) {
        this.type = type;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setNotifyUpdateTime(long notifyUpdateTime) {
        this.notifyUpdateTime = notifyUpdateTime;
    }
    public void setSort(int sort) {
        this.sort = sort;
    }
}
