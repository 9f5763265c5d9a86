package molo.appr;

import molo.handler.ConnectionState;
import molo.handler.StateListener;

/**
 * 這的作用是管理連線狀態
 */
final class ConnectionStateListener
        implements StateListener {
    final OfflineService service;

    ConnectionStateListener(
            OfflineService offlineService) {
        this.service = offlineService;
    }

    /**
     * Going online also marks the network as available. Going offline leaves network availability
     * as it is. Any other state is ignored.
     */
    @Override
    public final void onStateChanged(int state) {
        switch (state) {
            case ConnectionState.ONLINE:
                OfflineService.connection.setLongIdle(true);
                OfflineService.connection.setActive(true);
                break;
            case ConnectionState.OFFLINE:
                OfflineService.connection.setLongIdle(false);
                break;
        }
    }
}
