/*
 * Runs on the UI thread and shows a download percent as text in the downloader's panel; for
 * example, 42 becomes "42%".
 */
package molo.appr;

final class DownloadProgressRunnable implements Runnable
{
    final ApkDownloadCallback callback;
    final int progress;

    DownloadProgressRunnable(ApkDownloadCallback _this, int _progress)
    {
        this.callback = _this;
        this.progress = _progress;
    }

    @Override
    public final void run()
    {
        callback.downloader.progressPanel.setMessage(progress + "%");
    }
}
