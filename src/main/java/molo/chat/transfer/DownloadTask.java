/*
 * Groups the downloader, callback and message of one download. The constructor calls
 * listener.onStart at once, so building the object marks the start.
 */
package molo.chat.transfer;

import molo.DataStructure.MsgRecord;

public final class DownloadTask
{
    final FileDownloader downloader;
    TransferCallback listener;
    MsgRecord message;

    public DownloadTask(FileDownloader downloader, TransferCallback listener, MsgRecord message) {
        this.downloader = downloader;
        this.listener = listener;
        this.message = message;

        listener.onStart();
    }
}
