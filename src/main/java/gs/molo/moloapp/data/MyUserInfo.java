/*
 * Extends MoloUser with public account fields: IDs, a QR code with its time, paired long stamps
 * for several kinds of data, point and code values, and email.
 */
package gs.molo.moloapp.data;

import molo.ser.model.MoloUser;

public class MyUserInfo extends MoloUser {
    public String SIMID;
    public String APPID;

    public String qrcode;
    public long qrcodeTime;

    public long friendDataCT;
    public long friendDataST;

    public long lastMsgCT;
    public long lastMsgST;
    public long lastTreasureCT;

    public long lastDataCT;
    public long lastDataST;

    public long settingCT;
    public long settingST;
    public String publicID;
    public long publicIdST;
    public long publicIdCT;

    public long groupST;
    public long moloPoint;
    public long dynamicCode;

    public long strangeNotifyST;
    /**
     * Starts as an empty string, so email is not null unless null is assigned.
     */
    public String email = "";
    // time of the self introduction (signature) and the push-broadcast text, from user info sync
    public long introCT;
    public String pushBroadcast;

    private long emailST;

    public long categoryST;
    public long categoryCT;

    @Override
    public String getChatroomKey() {
	// Concatenating with an empty string turns the moloid into its text form, which serves as this
	// user's chat room key.
	return getMoloid() + "";
    }
}
