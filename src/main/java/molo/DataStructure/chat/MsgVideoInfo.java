/*
 * Video payload whose MsgImgTypeInterface getters, and setPngName, work on the thumbnail rather
 * than the video file. The copy constructor copies the base fields, both names and the thumbnail
 * size, but not width or height.
 */
package molo.DataStructure.chat;

import molo.DataStructure.chat.iface.MsgImgTypeInterface;

public class MsgVideoInfo extends MsgBaseFileInfo implements MsgImgTypeInterface {

    public String realName = "";
    public String thumbnailName = "";
    public int thumbnailSize = 0;
    public int width = 0;
    public int height = 0;

    public MsgVideoInfo() {

    }

    public MsgVideoInfo(MsgVideoInfo mvi) {
        super(mvi.dir, mvi.fileName, mvi.fileSize);
        this.realName = mvi.realName;
        this.thumbnailName = mvi.thumbnailName;
        this.thumbnailSize = mvi.thumbnailSize;
    }

    @Override
    public String getPngName() {
        // String.valueOf turns a null thumbnailName into the text "null" instead of returning
        // null.
        return String.valueOf(thumbnailName);
    }

    @Override
    public int getPngSize() {
        return this.thumbnailSize;
    }

    public void setPngName(String pngname) {
        this.thumbnailName = pngname;
    }
}
