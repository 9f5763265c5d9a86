/*
 * Entity for BASE_NEW_FRIEND whose only field, moloID, is both its key and its whole content.
 */
package gs.molo.moloapp.database;

/**
 * Entity mapped to table "BASE_NEW_FRIEND".
 */
public class BaseNewFriend {

    private long moloID;

    public BaseNewFriend() {
    }

    public BaseNewFriend(long moloID) {
        this.moloID = moloID;
    }

    public long getMoloID() {
        return moloID;
    }

    public void setMoloID(long moloID) {
        this.moloID = moloID;
    }

}
