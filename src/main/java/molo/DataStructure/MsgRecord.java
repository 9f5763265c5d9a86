/*
 * Mutable record of one chat message with sender, timing, type, content, delivery counters, an
 * optional typed MsgExtraInfo payload and local file-transfer fields; it holds no logic.
 */
package molo.DataStructure;

import molo.DataStructure.chat.MsgExtraInfo;

public final class MsgRecord {
    public long msgId;
    public long senderMoloId;
    public long sendTime;
    public byte msgType;
    public String content;
    public int status;
    public String remoteUrl;
    public boolean read;
    public byte sendState;

    public int mode = 0;
    public boolean hidden = false;
    public MsgExtraInfo extraInfo = null;
    public int errorCode;

    public int seq;
    public int ackCount;
    public int retryCount;

    public String localPath;
    public int progress;
    public String fileKey;
}
