/*
 * Voice payload made of the base file fields plus a length; the copy constructor copies both.
 */
package molo.DataStructure.chat;

public class MsgVoiceInfo extends MsgBaseFileInfo {

    public int length = 0;

    public MsgVoiceInfo() {
    }

    public MsgVoiceInfo(MsgVoiceInfo mvi) {
        super(mvi.dir, mvi.fileName, mvi.fileSize);
        this.length = mvi.length;
    }
}
