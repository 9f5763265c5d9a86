/*
 * Read access to a file message's directory number, file number and size, with setters for the two
 * numbers only.
 */
package molo.DataStructure.chat.iface;

/**
 * Extra payload of a message that carries an uploaded file, stored on the server under a
 * directory number and a file number (see MsgBaseFileInfo).
 */
public interface IFileMsgExtra {
    long getDestinationDirectory();

    long getFileName();

    int getFileSize();

    void setDestinationDirectory(long dir);

    void setFileName(long fileName);
}
