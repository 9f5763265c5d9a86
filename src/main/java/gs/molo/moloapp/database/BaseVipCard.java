/*
 * Holds one VIP card's fields as a plain mutable object with no logic beyond getters and setters.
 * Every field is a boxed or reference type, so any of them can be null. The no-argument and
 * moloKey-only constructors leave the remaining fields null until they are set.
 */
package gs.molo.moloapp.database;

public class BaseVipCard {

    /**
     * moloKey is the only field that the single-argument constructor fills.
     */
    private String moloKey;
    private Long moloid;
    private Integer serviceID;
    private String name;
    private String qrcode;
    private String storeName;
    private String intro;
    private String url;
    private String addr;
    private Long cardImage;
    private Integer activity;
    private Long addTime;
    private Integer showOrder;
    /**
     * isFavorite is an Integer rather than a Boolean like isNew, so it carries a number and may be
     * null.
     */
    private Integer isFavorite;
    private Integer state;
    private String phone;
    /**
     * isNew is the only Boolean field. Unboxing it while unset throws NullPointerException, as it
     * does for every other boxed field here.
     */
    private Boolean isNew;
    private Integer sort;
    private Integer point;

    /**
     * Leaves every field null.
     */
    public BaseVipCard() {
    }

    public BaseVipCard(String moloKey) {
        this.moloKey = moloKey;
    }

    /**
     * Arguments are assigned in field declaration order. Several neighbours share a type, such as
     * the String run from name to addr, so swapped arguments still compile.
     */
    public BaseVipCard(String moloKey, Long moloid, Integer serviceID, String name, String qrcode, String storeName, String intro, String url, String addr, Long cardImage, Integer activity, Long addTime, Integer showOrder, Integer isFavorite, Integer state, String phone, Boolean isNew, Integer sort, Integer point) {
        this.moloKey = moloKey;
        this.moloid = moloid;
        this.serviceID = serviceID;
        this.name = name;
        this.qrcode = qrcode;
        this.storeName = storeName;
        this.intro = intro;
        this.url = url;
        this.addr = addr;
        this.cardImage = cardImage;
        this.activity = activity;
        this.addTime = addTime;
        this.showOrder = showOrder;
        this.isFavorite = isFavorite;
        this.state = state;
        this.phone = phone;
        this.isNew = isNew;
        this.sort = sort;
        this.point = point;
    }

    /**
     * Each getter returns the stored value as it is, including null; none supplies a default.
     */
    public Integer getActivity() {
        return activity;
    }

    public Long getAddTime() {
        return addTime;
    }

    public String getAddr() {
        return addr;
    }

    public Long getCardImage() {
        return cardImage;
    }

    public String getIntro() {
        return intro;
    }

    public Integer getIsFavorite() {
        return isFavorite;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public String getMoloKey() {
        return moloKey;
    }

    public Long getMoloid() {
        return moloid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getPoint() {
        return point;
    }

    public String getQrcode() {
        return qrcode;
    }

    public Integer getServiceID() {
        return serviceID;
    }

    public Integer getShowOrder() {
        return showOrder;
    }

    public Integer getSort() {
        return sort;
    }

    public Integer getState() {
        return state;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Setters store the given value without checks, so null and any number, negative ones
     * included, are accepted.
     */
    public void setActivity(Integer activity) {
        this.activity = activity;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setCardImage(Long cardImage) {
        this.cardImage = cardImage;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsFavorite(Integer isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public void setMoloKey(String moloKey) {
        this.moloKey = moloKey;
    }

    public void setMoloid(Long moloid) {
        this.moloid = moloid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setServiceID(Integer serviceID) {
        this.serviceID = serviceID;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * url is kept as a plain String with no format check.
     */
    public void setUrl(String url) {
        this.url = url;
    }

}
