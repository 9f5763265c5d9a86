package molo.setting;

import molo.appr.OfflineService;

/**
 * Downloads a temporary copy of the current user's profile using their ID and key.
 */
final class ProfileRefreshRunnable implements Runnable {

    final SettingsProfileActivity activity;

    ProfileRefreshRunnable(SettingsProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        OfflineService.getCore().profileDownloader.downloadProfileTemp(
                OfflineService.getCore().userModel.getUserInfo().getMoloid()
                , OfflineService.getCore().userModel.getUserInfo().getMoloKey());
    }

}
