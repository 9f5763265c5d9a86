/*
 * Holds one BASE_PHOTO_PASTE row: a text value, a long and three ints, with no key field.
 * BasePhotoPasteDao reads all five through the constructor or setters and writes them through the
 * getters.
 */
package gs.molo.moloapp.database;

/**
 * Entity mapped to table "BASE_PHOTO_PASTE".
 */
public class BasePhotoPaste {

    /**
     * Must be non-null before an insert: its column is NOT NULL and the DAO binds it without a
     * null check.
     */
    private String sendMolokey;
    private long iconST;
    /**
     * Like width and height, this is an INTEGER NOT NULL column that is always bound, so an unset
     * value is written as 0.
     */
    private int iconLocation;
    private int width;
    private int height;

    public BasePhotoPaste() {
    }

    public BasePhotoPaste(String sendMolokey, long iconST, int iconLocation, int width, int height) {
        this.sendMolokey = sendMolokey;
        this.iconST = iconST;
        this.iconLocation = iconLocation;
        this.width = width;
        this.height = height;
    }

    public String getSendMolokey() {
        return sendMolokey;
    }

    public void setSendMolokey(String sendMolokey) {
        this.sendMolokey = sendMolokey;
    }

    public long getIconST() {
        return iconST;
    }

    public void setIconST(long iconST) {
        this.iconST = iconST;
    }

    public int getIconLocation() {
        return iconLocation;
    }

    public void setIconLocation(int iconLocation) {
        this.iconLocation = iconLocation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
