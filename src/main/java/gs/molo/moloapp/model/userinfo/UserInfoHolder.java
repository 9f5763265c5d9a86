/*
 * Wraps one MyUserInfo for a SelfManager. Setters write through to that object, getters read from
 * it, and two send methods dispatch the object or its intro as messages. info starts null and gets
 * a value from reset or setInfo. getInfo asks the owner to loadUserInfo while it is still null.
 * Other methods use info directly and need it set first, except getMoloId, which returns 0 when
 * info is null.
 */
package gs.molo.moloapp.model.userinfo;

import android.text.TextUtils;

import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.SelfManager;
import gs.molo.moloapp.util.MessageFactory;

import molo.app.util.AppConfig;

public final class UserInfoHolder {
    SelfManager owner;
    private MyUserInfo info;
    public UserInfoHolder(SelfManager selfMgr) {
        this.owner = selfMgr;
    }

    public final void reset() {
        info = new MyUserInfo();
    }

    public final void setPhone(int countryCode, long phoneNumber) {
        info.setCountryCode(countryCode);
        info.setPhoneNumber(phoneNumber);
    }

    public final void setHeadCT(long headCT) {
        info.setHeadCT(headCT);
    }

    public final void setInfo(MyUserInfo info) {
        this.info = info;
    }

    public final void setPublicId(final String publicId) {
        info.publicID = publicId;
    }

    /**
     * Dispatches code 12005 with the info object itself.
     */
    public final void sendInfo() {
        DataManager.dispatchMessage(MessageFactory.createMessage(12005, info));
    }

    public final void setQrcodeTime(long qrcodeTime) {
        info.qrcodeTime = qrcodeTime;
    }

    public final void setIntro(final String intro) {
        info.setIntro(intro);
    }

    /**
     * Reads introCT, the same field setSignatureTime writes.
     */
    public final long getSignatureTime() {
        return info.introCT;
    }

    public final void setSignatureTime(long signatureTime) {
        info.introCT = signatureTime;
    }

    public final void setPushBroadcast(String pushBroadcast) {
        info.pushBroadcast = pushBroadcast;
    }

    public final void sendIntro() {

        String intro = info.getIntro();
        // A null or empty intro is replaced by AppConfig.agreeText, since TextUtils.isEmpty is
        // true for both, before 12014 is dispatched.
        DataManager.dispatchMessage(MessageFactory.createMessage(12014, TextUtils.isEmpty(intro)?AppConfig.agreeText:intro));
    }

    public final void setName(String name) {
        info.setName(name);
    }

    public final MyUserInfo getInfo() {
        if (info == null) {
            // If loadUserInfo leaves info null, null is returned.
            owner.loadUserInfo();
        }
        return info;
    }

    public final void setEmail(String email) {
        info.email = email;
    }

    public final int getCountryCode() {
        return info.getCountryCode();
    }

    public final void setStatus(String status) {
        info.setStatus(status);
    }

    public final long getMoloId() {
        // A null info yields 0 instead of an exception.
        return (info == null) ? 0L : info.getMoloid();
    }

    public final void setQrcode(String qrcode) {
        info.qrcode = qrcode;
    }

    public final long getHeadCT() {
        return info.getHeadCT();
    }

    public final long getQrcodeTime() {
        return info.qrcodeTime;
    }

    public final long getLastDataCT() {
        return info.lastDataCT;
    }
}
