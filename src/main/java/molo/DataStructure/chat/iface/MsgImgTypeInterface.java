/*
 * Read-only access to the picture's name and size, with no setters.
 */
package molo.DataStructure.chat.iface;

/**
 * Extra payload of a message that shows a picture: the PNG (the photo itself, or a video's
 * thumbnail) with its name and size.
 */
public interface MsgImgTypeInterface {
    String getPngName();

    int getPngSize();
}
