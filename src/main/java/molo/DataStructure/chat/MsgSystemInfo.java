/*
 * Payload type that adds no fields or behavior to MsgExtraInfo.
 */
package molo.DataStructure.chat;

public class MsgSystemInfo extends MsgExtraInfo {

    public MsgSystemInfo() {
    }
}
