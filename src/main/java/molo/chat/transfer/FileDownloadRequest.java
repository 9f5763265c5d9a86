/*
 * Pairs a chat message with the FileDownloader2 that fetches it; building one also calls the
 * owner's installSslScheme.
 */
package molo.chat.transfer;

import molo.DataStructure.MsgRecord;

public final class FileDownloadRequest {
    MsgRecord message;
    final FileDownloader2 owner;

    public FileDownloadRequest(FileDownloader2 owner, MsgRecord message) {
        this.owner = owner;
        this.message = message;
        owner.installSslScheme();
    }

}
