/*
 * Callback that UdpClient's dispatched tasks call with each received message.
 */
package gs.molo.moloapp.communication.udp;

public interface MessageListener {
    void onMessage(UdpMessage message);
}
