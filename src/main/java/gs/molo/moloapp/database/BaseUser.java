/*
 * Mutable value object with 22 fields of ids, names, keys, times, counters and flags. It is filled
 * either all at once through the 22-argument constructor or field by field through the setters,
 * and read back through matching getters. The getters and setters only store and return values:
 * they apply no checks, no defaults and no links between fields.
 */
package gs.molo.moloapp.database;

public class BaseUser {

    /**
     * The only field the one-argument constructor sets; everything else keeps its default (0,
     * false or null).
     */
    private long playerID;
    /**
     * Held apart from playerID; nothing in this class derives one from the other.
     */
    private long moloid;
    private String name;
    private String customName;
    /**
     * Stored independently of name and customName; setting either of those leaves showName
     * unchanged, so callers must keep it in step themselves.
     */
    private String showName;
    /**
     * A String here, unlike the byte status field of BaseMessage.
     */
    private String status;
    private int serivceID;
    private String moloKey;
    private String chatroomKey;
    private int relationType;
    private int classID;
    /**
     * The time fields are plain longs with no unit enforced here and default to 0 when never set.
     */
    private long createTime;
    private long syncTime;
    private long notifyUpdateTime;
    private long addFriendTime;
    private long headCT;
    /**
     * Read through getIsFavorite, not an is-prefixed getter; needNotifyMsg follows the same
     * pattern with getNeedNotifyMsg.
     */
    private boolean isFavorite;
    private String intro;
    /**
     * A byte holds only -128 to 127, so a larger int cast into it wraps, e.g. (byte) 200 is -56.
     */
    private byte addBy;
    private int countryCode;
    /**
     * Held as a number, so leading zeros are not kept, e.g. digits 0912 become 912.
     */
    private long phoneNumber;
    private boolean needNotifyMsg;

    /**
     * All fields start at their defaults and are expected to be filled through the setters.
     */
    public BaseUser() {
    }

    public BaseUser(long playerID) {
        this.playerID = playerID;
    }

    /**
     * Arguments are assigned by position. Several neighbours share a type, such as name,
     * customName and showName, or the five time longs, so swapping two of them still compiles but
     * stores values in the wrong fields.
     */
    public BaseUser(long playerID, long moloid, String name, String customName, String showName, String status, int serivceID, String moloKey, String chatroomKey, int relationType, int classID, long createTime, long syncTime, long notifyUpdateTime, long addFriendTime, long headCT, boolean isFavorite, String intro, byte addBy, int countryCode, long phoneNumber, boolean needNotifyMsg) {
        this.playerID = playerID;
        this.moloid = moloid;
        this.name = name;
        this.customName = customName;
        this.showName = showName;
        this.status = status;
        this.serivceID = serivceID;
        this.moloKey = moloKey;
        this.chatroomKey = chatroomKey;
        this.relationType = relationType;
        this.classID = classID;
        this.createTime = createTime;
        this.syncTime = syncTime;
        this.notifyUpdateTime = notifyUpdateTime;
        this.addFriendTime = addFriendTime;
        this.headCT = headCT;
        this.isFavorite = isFavorite;
        this.intro = intro;
        this.addBy = addBy;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.needNotifyMsg = needNotifyMsg;
    }

    public long getPlayerID() {
        return playerID;
    }

    public void setPlayerID(long playerID) {
        this.playerID = playerID;
    }

    public long getMoloid() {
        return moloid;
    }

    public void setMoloid(long moloid) {
        this.moloid = moloid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSerivceID() {
        return serivceID;
    }

    public void setSerivceID(int serivceID) {
        this.serivceID = serivceID;
    }

    public String getMoloKey() {
        return moloKey;
    }

    public void setMoloKey(String moloKey) {
        this.moloKey = moloKey;
    }

    public String getChatroomKey() {
        return chatroomKey;
    }

    public void setChatroomKey(String chatroomKey) {
        this.chatroomKey = chatroomKey;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public long getNotifyUpdateTime() {
        return notifyUpdateTime;
    }

    public void setNotifyUpdateTime(long notifyUpdateTime) {
        this.notifyUpdateTime = notifyUpdateTime;
    }

    public long getAddFriendTime() {
        return addFriendTime;
    }

    public void setAddFriendTime(long addFriendTime) {
        this.addFriendTime = addFriendTime;
    }

    public long getHeadCT() {
        return headCT;
    }

    public void setHeadCT(long headCT) {
        this.headCT = headCT;
    }

    /**
     * Returns the stored flag, which is false unless set through the constructor or setIsFavorite.
     */
    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public byte getAddBy() {
        return addBy;
    }

    public void setAddBy(byte addBy) {
        this.addBy = addBy;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public long getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(long phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean getNeedNotifyMsg() {
        return needNotifyMsg;
    }

    public void setNeedNotifyMsg(boolean needNotifyMsg) {
        this.needNotifyMsg = needNotifyMsg;
    }

}
