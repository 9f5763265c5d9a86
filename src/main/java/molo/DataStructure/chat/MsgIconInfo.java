/*
 * Payload carrying a single int icon number and nothing else.
 */
package molo.DataStructure.chat;

public class MsgIconInfo extends MsgExtraInfo {

    public int iconNumber;
}
