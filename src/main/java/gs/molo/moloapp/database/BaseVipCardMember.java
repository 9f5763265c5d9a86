/*
 * Plain data holder for one VIP card member row: a key, a state and an add time.
 * BaseVipCardMemberDao fills it from a cursor and reads it back when it binds an insert or update.
 */
package gs.molo.moloapp.database;

/**
 * Entity mapped to table "BASE_VIP_CARD_MEMBER", keyed by the member's moloKey. Like the other
 * VIP card entities it uses boxed types, so unset values are null.
 */
public class BaseVipCardMember {

    private String moloKey;
    private Integer state;
    private Long addTime;

    public BaseVipCardMember() {
    }

    /**
     * Key-only constructor; state and addTime stay null, which the DAO stores as SQL NULL.
     */
    public BaseVipCardMember(String moloKey) {
        this.moloKey = moloKey;
    }

    public BaseVipCardMember(String moloKey, Integer state, Long addTime) {
        this.moloKey = moloKey;
        this.state = state;
        this.addTime = addTime;
    }

    public String getMoloKey() {
        return moloKey;
    }

    public void setMoloKey(String moloKey) {
        this.moloKey = moloKey;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    /** Time the member was added, in FILETIME units like the server's times. */
    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

}
