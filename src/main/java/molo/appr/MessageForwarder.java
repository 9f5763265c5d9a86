package molo.appr;

import gs.molo.moloapp.http.mission.MissionListener;

/**
 * Sends each successful response body through the main controller's message sender.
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
        OfflineService.model.mainController.messageSender.send(s);
    }
}
