/*
 * Payload of four public fields with no constructor or logic.
 */
package molo.DataStructure.chat;

public class MsgPhotoPasteInfo extends MsgExtraInfo{

    public long iconST;
    public int width;
    public int height;
    public String molokey;
}
