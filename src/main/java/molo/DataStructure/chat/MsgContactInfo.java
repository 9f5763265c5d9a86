/*
 * Contact payload whose string fields default to empty rather than null; the copy constructor
 * copies all five fields.
 */
package molo.DataStructure.chat;

public class MsgContactInfo extends MsgExtraInfo {

    public long moloID = 0;
    public String name = "";
    public long head = 0;
    public String status = "";
    public String moloKey = "";

    public MsgContactInfo() {

    }

    public MsgContactInfo(MsgContactInfo mci) {
        this.moloID = mci.moloID;
        this.name = mci.name;
        this.head = mci.head;
        this.status = mci.status;
        this.moloKey = mci.moloKey;
    }
}
