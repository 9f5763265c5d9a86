/*
 * Base for the callbacks a pending request reports to: subclasses get a status code through
 * onStatus or a PacketBuffer message through onEvent.
 */
package gs.molo.moloapp.communication.request;

import android.os.Handler;

import gs.molo.moloapp.communication.PacketBuffer;

public abstract class ChannelListener
{
    /**
     * 跟頻道區別的 ID。如果頻道僅有一次要求回應功能，這裡可放要求編號。
     */
    public Object tag;

    private Handler handler;

    public ChannelListener()
    {
    }

    public ChannelListener(Handler hd)
    {
        handler = hd;
    }

    /**
     * 回報狀態碼。<br/>
     * <br/>
     * 未回應的原因列舉如下：<br/>
     * 1. 網路連線無回應：65535<br/>
     * 2. 要求已授出，但逾指定時間未通知給客戶端程式：65534
     *
     * @param status Status code.
     */
    protected abstract void onStatus(int status);

    /**
     * TimeoutTask calls this while holding the listener's monitor.
     */
    protected abstract void onEvent(PacketBuffer message);
}
