package gs.molo.moloapp.communication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 封包傳輸頻道基礎類別
 */
public abstract class PacketChannel {

    /** 比對要求與回應。 */
    public HashMap requests, replies;

    /**
     * sequenceNo is the number stamped on the next outgoing packet and stays in 1 to 60000; send()
     * advances it and reset() returns both counters to 1.
     */
    public int sequenceNo, ackNo;

    /** CommunicationManager 發訊機，當頻道透過 CommunicationManager 傳送資料時需要 */
    private CommunicationManager sender;

    /** 重送封包時使用的鎖。 */
    private Object lock = new Object();
    /** 封包快取，為 TimedPacket 陣列 */
    private ArrayList packets;

    /** Packet rejects timeout , i.e. 1 min */
    private int timeoutMillis = 60000;

    /** 頻道編號。 */
    private int channelId;

    /** 頻道編號的二進位表示。 */
    private byte[] idBytes;

    /** 是否可收發封包。 */
    private boolean ready;

    /**
     * A new channel is not ready and cannot send until attach() supplies a CommunicationManager.
     */
    public PacketChannel(int channelId) {
        setChannelId(channelId);
        packets = new ArrayList();
        requests = new HashMap();
        replies = new HashMap();
        sequenceNo = 1;
        ackNo = 1;
        this.ready = false;
    }

    /**
     * 取得頻道編號。
     *
     * @return Channel ID code.
     */
    public final int getChannelId()
    {
        return channelId;
    }

    /**
     * 設定頻道編號。
     *
     * @param channelId Channel ID code.
     */
    public final void setChannelId(int channelId)
    {
        this.channelId = channelId;
        // Only the low 16 bits of channelId are kept, so ids above 65535 share bytes with smaller
        // ids; for example 65537 becomes 0x00 0x01.
        this.idBytes = ByteUtils.shortToBytes(channelId);
    }

    /**
     * 將此頻道連接至通訊管理器連線之後才能接收資料。在 CommunicationManager 連線完成後，
     * 當有人需要某個頻道提供服務，就連接之。<br/>
     * <br/>
     * 一個頻道不要同時連接至不同的通訊管理器物件。
     *
     * @param cm CommunicationManager（通訊管理器）物件。
     */
    public final synchronized void attach(CommunicationManager cm)
    {
        this.ready = true;
        this.sender = cm;
    }

    /**
     * 子類別可複寫此方法，當封包傳送時執行。
     *
     * @param data Data.
     */
    public void onPacketSent(byte[] data) {
    }

    /**
     * 已經從通訊管理器（CommunicationManager）連線。
     */
    public void onDisconnect() {
    }

    /**
     * 子類別複寫此方法，可決定如何處理接收到的封包。
     *
     * @param data Data bytes received. Format is not assured.
     */
    public void onPacketReceived(byte[] data) {
    }

    /**
     * 發生錯誤時執行，預設會重設頻道。
     */
    public void onError(String msg) {
        // The default handling clears the counters and caches and marks the channel not ready, but
        // it keeps the sender.
        reset();
    }

    /**
     * 透過此頻道傳送訊息。
     *
     * @param data Data to send.
     */
    public final synchronized void send(byte[] data)
    {
        // check related connection to be initialized
        if (this.sender == null)
            return;

        // The wire layout is 2 bytes of channel id, then 2 bytes of sequence number (high byte
        // first), then the payload.
        byte[] packet = ByteUtils.concat(this.idBytes, ByteUtils.shortToBytes(sequenceNo), data);
        // add packet to rejects cache, drop packets older than the timeout
        long nowMillis = System.currentTimeMillis();
        // The cache is kept oldest first, so pruning stops at the first packet still younger than
        // timeoutMillis.
        while (packets.size() > 0 && (nowMillis - ((TimedPacket) packets.get(0)).createdAt) > timeoutMillis) {
            packets.remove(0);
        }

        TimedPacket tp = new TimedPacket(sequenceNo, packet);
        // The number wraps from 60000 back to 1 and never becomes 0; for example 60000 % 60000 + 1
        // = 1.
        sequenceNo = (sequenceNo % 60000) + 1; // packet number range: 1 ~ 60000

        packets.add(tp);
        // The packet is cached before it goes out, so a resend request can still find it.
        this.sender.sendToChannel(this.channelId, packet);
    }

    /**
     * 取得頻道編號的二進位表示。
     *
     * @return Bytes to be binded before a channel-targeting packet.
     */
    public final byte[] getIdBytes()
    {
        return this.idBytes;
    }

    // resend cached packets starting from the given packet number
    public final TimedPacket[] resendFrom(int clientAckNo)
    {
        // This uses the same lock as the synchronized send(), so the two methods never touch the
        // packets list at the same time.
        synchronized (this)
        {
            // drop cached packets before the given packet number.
            while (packets.size() > 0 && ((TimedPacket) packets.get(0)).id != clientAckNo)
            {
                packets.remove(0);
            }
            TimedPacket[] result = new TimedPacket[packets.size()];
            packets.toArray(result);
            for (TimedPacket timedPacket : result)
            {
                // This relies on sender having been set, because there is no null check here as
                // there is in send().
                this.sender.sendToChannel(this.channelId, timedPacket.data);
            }
            return result;
        }
    }

    /**
     * 解除頻道的通訊管理器（CommunicationManager）連線。
     */
    public final synchronized void detach() {
        this.ready = false;
        this.sender = null;
    }

    /**
     * 重設序號與快取，並標示為不可收發封包。
     */
    public final void reset() {
        packets.clear();
        requests.clear();
        replies.clear();
        sequenceNo = 1;
        ackNo = 1;
        ready = false;
    }

    /**
     * 是否已跟通訊管理器（CommunicationManager）連接，並可透過此頻道收發封包。
     *
     * @return Ready or not.
     */
    public final synchronized boolean isReady()
    {
        return this.ready;
    }
}
