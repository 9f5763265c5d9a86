/*
 * Location payload that stores latitude and longitude as ints; the copy constructor copies the
 * address and both coordinates.
 */
package molo.DataStructure.chat;

public class MsgLocationInfo extends MsgExtraInfo {

    public String address = "";
    public int latitude = 0;
    public int longitude = 0;

    public MsgLocationInfo() {
    }

    public MsgLocationInfo(MsgLocationInfo mli) {
        this.address = mli.address;
        this.latitude = mli.latitude;
        this.longitude = mli.longitude;
    }
}
