/*
 * Carries one received packet to a PacketReceiver on whatever thread runs it; TcpConnection posts
 * it to its Handler, so onPacket runs on that looper.
 */
package gs.molo.moloapp.communication.tcp;

import gs.molo.moloapp.log.AppLog;

public final class DeliveryTask implements Runnable
{
    private PacketReceiver receiver;
    private byte[] data;

    public DeliveryTask(PacketReceiver receiver, byte[] data)
    {
        this.data = data;
        this.receiver = receiver;
    }

    @Override
    public final void run()
    {
        try
        {
            if (this.receiver != null)
            {
                this.receiver.onPacket(this.data);
            }
        }
        catch (Exception e)
        {
            // Logged and swallowed so a receiver failure does not propagate to the looper.
            AppLog.logError(e);
        }
    }
}
