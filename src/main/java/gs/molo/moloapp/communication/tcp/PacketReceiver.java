/*
 * Callback that takes each complete packet body, without its three-byte length header.
 */
package gs.molo.moloapp.communication.tcp;

public interface PacketReceiver {
        void onPacket(byte[] data);
    }
