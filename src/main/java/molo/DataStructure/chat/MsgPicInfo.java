/*
 * Picture payload made of the base file fields plus name, size and dimensions. The
 * MsgImgTypeInterface getters return name and size directly. The copy constructor copies the base
 * fields, name and size, leaving width and height at zero.
 */
package molo.DataStructure.chat;

import molo.DataStructure.chat.iface.MsgImgTypeInterface;

public class MsgPicInfo extends MsgBaseFileInfo implements MsgImgTypeInterface {

    public String name = "";
    public int size = 0;
    public int width = 0;
    public int height = 0;

    public MsgPicInfo() {

    }

    public MsgPicInfo(MsgPicInfo mpi) {
        super(mpi.dir, mpi.fileName, mpi.fileSize);
        this.name = mpi.name;
        this.size = mpi.size;
    }

    @Override
    public String getPngName() {
        return this.name;
    }

    @Override
    public int getPngSize() {
        return this.size;
    }
}
