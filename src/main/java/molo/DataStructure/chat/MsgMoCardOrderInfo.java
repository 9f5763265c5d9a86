/*
 * Payload of two strings set together by the two-argument constructor; both stay null with the
 * no-argument constructor.
 */
package molo.DataStructure.chat;

public class MsgMoCardOrderInfo extends MsgExtraInfo {

    public String m_Ids;
    public String m_Content;

    public MsgMoCardOrderInfo() {
    }

    public MsgMoCardOrderInfo(String m_Ids, String m_Content) {
        this.m_Ids = m_Ids;
        this.m_Content = m_Content;
    }

}
