package molo.appr;

import gs.molo.moloapp.http.mission.MissionListener;

/**
 * Checks each successful response body (the web protocol version) for a forced update.
 */
final class MessageForwarder
        extends MissionListener {
    final OfflineService service;

    MessageForwarder(
            OfflineService offlineService) {
        this.service = offlineService;
    }

    @Override
    public final void onSuccess(String s) {
        OfflineService.model.loginHandler.connectionHelper.checkWebVersion(s);
    }
}
