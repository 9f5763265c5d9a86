/*
 * Mutable holder for one scan result whose public fields are written directly; setCode only boxes
 * an int into code.
 */
package molo.qrcode;

import molo.ser.model.MoloUser;

public final class ScanResultHolder {

    public Integer code;
    public String content;
    public MoloUser serverResponse;
    public boolean selected;

    public final void setCode(int code_) {
        code = code_;
    }
}
