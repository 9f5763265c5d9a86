/*
 * Receives recording events: start, progress in milliseconds, data, cancel and stop.
 */
package molo.chat.message.record;

public interface RecordListener {

	public void onStart();
	public void onProgress(long duration);
	public void onData(byte[] audioData);
	public void onCancel();
	public void onStop();
}
