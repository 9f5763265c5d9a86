/*
 * File payload made of the base file fields plus realName; the copy constructor copies both.
 */
package molo.DataStructure.chat;

public class MsgFileInfo extends MsgBaseFileInfo {
    public String realName = "";

    public MsgFileInfo() {
    }

    public MsgFileInfo(MsgFileInfo mfi) {
        super(mfi.dir, mfi.fileName, mfi.fileSize);
        this.realName = mfi.realName;
    }
}
