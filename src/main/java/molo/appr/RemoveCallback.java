/*
 * Handles start and stop events of a voice transfer tied to one message id. Both events clear that
 * id's entry in the model's activeDownloads map and notify ChatNotifier. On start it also deletes
 * the file if present and posts a count update of 1000; on stop it posts a pause.
 */
package molo.appr;

import gs.molo.moloapp.model.NoOpMessageHandler;

import java.io.File;

import molo.chat.message.transfer.callback.VoiceCallback;
import molo.handler.ChatNotifier;

final class RemoveCallback implements VoiceCallback
{
    RemoveCallback(FileTransferManager fileTransfer, long l, File file)
    {
        this.manager = fileTransfer;
        this.messageId = l;
        this.file = file;
    }

    @Override
    public final void onStart()
    {
        NoOpMessageHandler noOpHandler = OfflineService.getModel().noOpHandler;
        FileTransferManager fileTransfer = OfflineService.getModel().fileTransferManager;
        // The key is the id twice, so 77 gives "77_77". It has no leading u, so it never matches
        // the "u<senderMoloId>_<fileName>" keys that FileMsgCallback stores.
        StringBuilder stringbuilder = (new StringBuilder()).append(this.messageId).append("_");
        fileTransfer.activeDownloads.remove(stringbuilder.append(this.messageId).toString());

        if(this.file.exists())
        {
            this.file.delete();
        }

        ChatNotifier notifier = OfflineService.instance.chatNotifier;
        notifier.postCountUpdate(1000);
    }

    @Override
    public final void onStop()
    {
        NoOpMessageHandler noOpHandler = OfflineService.getModel().noOpHandler;

        FileTransferManager fileTransfer = OfflineService.getModel().fileTransferManager;
        StringBuilder stringbuilder = (new StringBuilder()).append(this.messageId).append("_");
        // This is the same key as in onStart, so whichever event arrives second finds it already
        // removed.
        fileTransfer.activeDownloads.remove(stringbuilder.append(this.messageId).toString());
        ChatNotifier notifier = OfflineService.instance.chatNotifier;
        notifier.notifyPaused();
    }

    final FileTransferManager manager;
    final long messageId;
    final File file;
}
