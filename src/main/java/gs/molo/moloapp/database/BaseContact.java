/*
 * Plain mutable record of one contact: a numeric ID, a country code and phone number held as
 * separate numbers, a name, a one-byte state and a friend flag. It has no logic; values are set
 * through the constructors or setters and read through the getters.
 */
package gs.molo.moloapp.database;

public class BaseContact {

    /**
     * A primitive long, so it is 0 rather than absent when the no-argument constructor is used.
     */
    private long contactID;
    private int countryCode;
    private long phoneNumber;
    private String name;
    /**
     * A byte, so it only holds values from -128 to 127.
     */
    private byte state;
    private boolean isFriend;

    public BaseContact() {
    }

    /**
     * Sets only the ID. The other numbers stay 0, the name null and isFriend false.
     */
    public BaseContact(long contactID) {
        this.contactID = contactID;
    }

    /**
     * Fills every field in declaration order.
     */
    public BaseContact(long contactID, int countryCode, long phoneNumber, String name, byte state, boolean isFriend) {
        this.contactID = contactID;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.state = state;
        this.isFriend = isFriend;
    }

    public boolean getIsFriend() {
        return this.isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public byte getState() {
        return this.state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(long phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getCountryCode() {
        return this.countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public long getContactID() {
        return this.contactID;
    }

    public void setContactID(long contactID) {
        this.contactID = contactID;
    }

}
