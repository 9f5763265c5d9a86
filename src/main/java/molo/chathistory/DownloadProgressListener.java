/*
 * Moves a download mission's outcome onto the UI thread. On failure it runs DownloadFailTask and
 * on success it runs SelectResultRunnable on the adapter's context; neither the failure code nor
 * the result string is passed on.
 */
package molo.chathistory;

import gs.molo.moloapp.http.mission.MissionListener;

final class DownloadProgressListener extends MissionListener {
    final StickerClickListener loader;

    DownloadProgressListener(StickerClickListener stickerclicklistener) {
        loader = stickerclicklistener;
    }

    @Override
    public final void onFailure(int i) {
        loader.adapter.context.runOnUiThread(new DownloadFailTask(this));
    }

    @Override
    public final void onSuccess(String s) {
        loader.adapter.context.runOnUiThread(new SelectResultRunnable(this));
    }
}
