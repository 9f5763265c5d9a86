/*
 * Callbacks a transfer reports to: onStart when the task is created, then progress, and then
 * onFailure with the message, onSuccess or onResponse.
 */
package molo.chat.transfer;

import molo.DataStructure.MsgRecord;

public abstract interface TransferCallback
{
    public abstract void onProgress(int progress);

    public abstract void onFailure(MsgRecord message);

    public abstract void onSuccess();

    public abstract void onStart();

    public abstract void onResponse();
}
