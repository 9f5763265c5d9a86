/*
 * Carries the inputs of one profile photo upload: the owning uploader, the VoiceCallback told of
 * the outcome, and the user id and key given by the caller.
 */
package molo.chat.transfer;

import molo.chat.message.transfer.callback.VoiceCallback;

public final class HeadPhotoUploadRequest {
    final HeadPhotoUploader owner;
    VoiceCallback callback;
    long userId;
    String moloKey;

    public HeadPhotoUploadRequest(HeadPhotoUploader owner,
                                  VoiceCallback callback, long userId, String moloKey) {
        this.owner = owner;
        this.callback = callback;
        this.userId = userId;
        this.moloKey = moloKey;
    }
}
