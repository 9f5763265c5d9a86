/*
 * A callback interface only; it fixes no order or thread for the calls, so implementers should not
 * assume either.
 */
package molo.voice.listener;

/**
 * Voice-call events that CallController fans out to its registered listeners.
 */
public interface VoiceCallListener {
	void onConnected();

	void onStateChanged(int state);

	void onError(String message);

	void onMuteChanged(boolean muted);

	void onHangUp();

	void onSpeakerChanged(boolean on);

	void onRecordStart();

	void onRetry();
}
