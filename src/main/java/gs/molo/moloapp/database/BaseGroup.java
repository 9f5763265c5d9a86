/*
 * A plain bean for one group, identified by the String gid; the no-argument constructor and
 * setters let a DAO fill it from a row, and the seven-argument constructor takes the fields in
 * column order.
 */
package gs.molo.moloapp.database;

/**
 * Entity mapped to table "BASE_GROUP". The group id gid is the primary key.
 */
public class BaseGroup {

    private String gid;
    /**
     * type is a single byte, so it holds values from -128 to 127.
     */
    private byte type;
    private long icon;
    private String name;
    private int memberCount;
    /**
     * needNotifyMsg defaults to false and is stored as an INTEGER 1 or 0.
     */
    private boolean needNotifyMsg;
    /**
     * authCode may be null; besides name it is the only nullable column.
     */
    private String authCode;

    public BaseGroup() {
    }

    public BaseGroup(String gid) {
        this.gid = gid;
    }

    public BaseGroup(String gid, byte type, long icon, String name, int memberCount, boolean needNotifyMsg, String authCode) {
        this.gid = gid;
        this.type = type;
        this.icon = icon;
        this.name = name;
        this.memberCount = memberCount;
        this.needNotifyMsg = needNotifyMsg;
        this.authCode = authCode;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public long getIcon() {
        return icon;
    }

    public void setIcon(long icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public boolean getNeedNotifyMsg() {
        return needNotifyMsg;
    }

    public void setNeedNotifyMsg(boolean needNotifyMsg) {
        this.needNotifyMsg = needNotifyMsg;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

}
