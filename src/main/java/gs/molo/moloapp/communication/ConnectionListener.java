package gs.molo.moloapp.communication;

/**
 * Connection events that CommunicationManager reports to the service.
 */
public abstract class ConnectionListener {

    /**
     * The server accepted a new session (frame 112); the endpoint list may have changed.
     */
    public abstract void updateIpList();

    /**
     * The connection came online (true) or has stayed offline past the offline timeout (false).
     */
    public abstract void onNetworkStateChanged(boolean isConnected);

    /**
     * The server reported a channel status (frame 34).
     */
    public abstract void resetHeartbeat();

    /**
     * The connection was dropped; channels and pending requests are reset.
     */
    public abstract void reconnectNetwork();
}
