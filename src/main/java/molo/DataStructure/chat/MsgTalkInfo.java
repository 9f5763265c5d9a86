/*
 * Payload of two ints, type and time; the copy constructor copies both, and getMoloid always
 * returns zero.
 */
package molo.DataStructure.chat;

public class MsgTalkInfo extends MsgExtraInfo {

    public int type = 0;
    public int time = 0;

    public MsgTalkInfo() {
    }


        public MsgTalkInfo(MsgTalkInfo mti) {
            this.type = mti.type;
            this.time = mti.time;
        }

        public long getMoloid() {
            return 0;
        }
    }
