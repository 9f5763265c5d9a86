/*
 * Bridges a packet channel to the service. Errors disconnect OfflineService.connection. Incoming
 * packets are moved onto one dedicated handler thread and checked by RequestManager2 before the
 * service dispatches them. A disconnect with sequenceNo 1 restarts the login check. The thread,
 * handler and looked-up method are created lazily and then kept for the object's lifetime.
 */
package molo.appr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.PacketChannel;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.os.MethodHelper;

import java.lang.reflect.Method;

public final class PacketReceiver extends PacketChannel {
    final OfflineService service;

    PacketReceiver(
            OfflineService offlineService,
            int socketType) {
        super(socketType);
        this.service = offlineService;
    }

    public MethodHelper methodHelper = new MethodHelper();
    private HandlerThread thread;
    private Handler handler;
    private Method packetMethod;

    @Override
    public final void onError(String exception) {
        OfflineService.connection.disconnect(exception, true);
    }

    @Override
    public final void onPacketSent(byte[] packet) {
        // 如果是單線，就交給單線執行緒處理
        if (this.handler == null) {
            // These are created on the first packet only, and later packets reuse the same thread
            // and handler.
            this.thread = new HandlerThread("procPacketThread");
            this.thread.start();
            this.handler =
                    new Handler(this.thread.getLooper());
        }

        // 如果執行緒不同，就用Handler轉為單一執行緒
        if (this.handler.getLooper() != Looper.myLooper()) {
            // The method is resolved once, from this object and the packet argument, then cached.
            // Each later packet from another thread posts that same method again, with its own
            // packet, to the handler.
            if (this.packetMethod == null)
                this.packetMethod = this.methodHelper.getMethod(
                        this, new Object[]{packet});
            this.methodHelper.postInvoke(this.handler, this,
                    this.packetMethod, new Object[]{packet});
        } else {
            // 判斷封包流水號
            PacketBuffer cp = RequestManager2.handleResponse(new PacketBuffer(packet));
            // A null result from handleResponse means the packet is not dispatched at all.
            if (cp != null) {
                this.service.dispatchPacket(cp);
            }
        }
    }

    @Override
    public final void onDisconnect() {
        // Restarts the login check only when the channel was just reset (sequenceNo equals 1), as
        // OfflineService.switchServer does when the channel id stays the same.
        if (this.sequenceNo == 1) {
            OfflineService.model.loginHandler.checkAppIdAndStart();
        }
    }
}
