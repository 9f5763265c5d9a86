package molo.appr;

import molo.handler.ActivityState;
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
     * An activity coming to the front also marks the connection active. Its leaving does not change
     * that. Any other state is ignored.
     */
    @Override
    public final void onStateChanged(int state) {
        switch (state) {
            case ActivityState.ACTIVE:
                OfflineService.connection.setLongIdle(true);
                OfflineService.connection.setActive(true);
                break;
            case ActivityState.INACTIVE:
                OfflineService.connection.setLongIdle(false);
                break;
        }
    }
}
