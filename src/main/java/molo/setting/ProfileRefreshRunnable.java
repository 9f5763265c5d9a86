/*
 * Starts a download of the user's profile data through the file transfer manager. It reads the
 * moloid and moloKey from the self manager at the moment it runs rather than when it is created.
 */
package molo.setting;

import molo.appr.OfflineService;

final class ProfileRefreshRunnable implements Runnable {

    final SettingsProfileActivity activity;

    ProfileRefreshRunnable(SettingsProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        OfflineService.getModel().fileTransferManager.downloadProfileTemp(
                OfflineService.getModel().selfManager.getUserInfo().getMoloid()
                , OfflineService.getModel().selfManager.getUserInfo().getMoloKey());
    }

}
