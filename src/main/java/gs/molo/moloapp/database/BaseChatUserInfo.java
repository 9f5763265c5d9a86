/*
 * A plain bean: the no-argument constructor and setters let a DAO fill it field by field, and the
 * four-argument constructor builds one in a single step. BaseGroupMember resolves its chatUserInfo
 * relation to this type by loading the row whose uMoloKey equals the member's moloKey.
 */
package gs.molo.moloapp.database;

/**
 * Entity mapped to table "BASE_CHAT_USER_INFO": the name, avatar stamp and status shown for a
 * chat partner or group member, keyed by the member's moloKey.
 */
public class BaseChatUserInfo {

    private String uMoloKey;
    private String name;
    /**
     * icon is a primitive long, so an unset value reads as 0 rather than null.
     */
    private long icon;
    private String status;

    public BaseChatUserInfo() {
    }

    public BaseChatUserInfo(String uMoloKey) {
        this.uMoloKey = uMoloKey;
    }

    public BaseChatUserInfo(String uMoloKey, String name, long icon, String status) {
        this.uMoloKey = uMoloKey;
        this.name = name;
        this.icon = icon;
        this.status = status;
    }

    public String getUMoloKey() {
        return uMoloKey;
    }

    public void setUMoloKey(String uMoloKey) {
        this.uMoloKey = uMoloKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getIcon() {
        return icon;
    }

    public void setIcon(long icon) {
        this.icon = icon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
