/*
 * Maps the outcome of a profile photo transfer started by HeadPhotoUploader onto the request's
 * VoiceCallback. Failures invoke onStart, and success invokes onStop whatever the response body
 * holds.
 */
package molo.chat.transfer;

import android.util.Log;

import gs.molo.moloapp.http.mission.MissionListener;

final class HeadPhotoUploadCallback extends MissionListener {

    final HeadPhotoUploadRequest request;

    HeadPhotoUploadCallback(HeadPhotoUploadRequest request) {
        this.request = request;
    }

    @Override
    public void onFailure(int errorCode) {
        String errorInfo = "";
        switch (errorCode) {
            case 33:
                errorInfo = "ERROR_LENGTH_WRONG";
                break;
            case 34:
                errorInfo = "ERROR_SD_NO_SPACE";
                break;
            case 35:
                errorInfo = "ERROR_REQUEST_DELAG";
                break;
            case 36:
                errorInfo = "ERROR_RESPONSE_FAILED";
                break;
        }
        Log.d("debug", "uploadHeadPhoto onError：" + errorInfo);
        // onStart is the same call uploadHeadPhoto makes when the temporary photo file is missing.
        request.callback.onStart();
    }

    @Override
    public void onSuccess(String responseString) {
        request.callback.onStop();
    }
}
