/*
 * Payload for messages that carry a file: it holds a directory and a file name, both as long
 * values, plus the size, and exposes them through IFileMsgExtra. Each file subclass shown passes
 * only these three values from its copy constructor, so copies always start with isUploadComplete
 * false.
 */
package molo.DataStructure.chat;

import molo.DataStructure.chat.iface.IFileMsgExtra;

public class MsgBaseFileInfo extends MsgExtraInfo implements IFileMsgExtra {
    public long dir = 0;
    public long fileName = 0;
    public int fileSize = 0;

    public boolean isUploadComplete = false;

    public MsgBaseFileInfo() { }
    public MsgBaseFileInfo(long dir, long fileName, int fileSize) {
        this.dir = dir;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    @Override
    public long getDestinationDirectory() {
        return dir;
    }

    @Override
    public long getFileName() {
        return fileName;
    }

    @Override
    public int getFileSize() {
        return fileSize;
    }

    @Override
    public void setDestinationDirectory(long dir) {
        this.dir = dir;
    }

    @Override
    public void setFileName(long fileName) {
        this.fileName = fileName;
    }
}
