/*
 * Callbacks a VoiceRecorder uses for errors, encoded audio batches and stopping.
 */
package gs.molo.moloapp.voice;

public abstract interface VoiceListener
{
	public abstract void onError();

	public abstract void onAudio(byte[] audio);

	public abstract void onStopped();
}
