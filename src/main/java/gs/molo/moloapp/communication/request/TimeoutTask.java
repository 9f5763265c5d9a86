/*
 * Tracks one pending request's listener: notifyEvent and notifyTimeout pass a result on and mark
 * the request answered. Whenever run executes, it calls RequestManager2.cancel for its channel and
 * reports 0xffff, but only if nothing was answered yet. All three hold the listener's monitor, so
 * run never interleaves with a delivery.
 */
package gs.molo.moloapp.communication.request;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;

/**
 * 用以處理等候逾時的檢查，不讓請求等太久。
 */
public final class TimeoutTask implements Runnable
{
    public final int sessionKey;

    public final int channelId;
    private boolean responded = false;

    private ChannelListener listener;

    public TimeoutTask(int channelId, int sessionKey, ChannelListener listener)
    {
        this.sessionKey = sessionKey;
        this.channelId = channelId;
        this.listener = listener;
    }

    public final void notifyTimeout()
    {
        if (this.listener != null)
        {
            synchronized (this.listener)
            {
                // 0xfffe is 65534, the code for a request granted but not reported in time.
                this.listener.onStatus(0xfffe);
                this.responded = true;
            }
        }
    }

    public final void notifyEvent(PacketBuffer message)
    {
        if (this.listener != null)
        {
            synchronized (this.listener)
            {
                this.listener.onEvent(message);
                this.responded = true;
            }
        }
    }

    @Override
    public final void run()
    {
        try
        {
            if(this.listener != null)
            {
                synchronized(this.listener) {
                    if (!this.responded) {
                        RequestManager2.cancel(this.channelId);
                        // 0xffff is 65535, the no-response code.
                        this.listener.onStatus(0xffff);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
