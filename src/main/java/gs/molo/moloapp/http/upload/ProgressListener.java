package gs.molo.moloapp.http.upload;

/**
 * Receives the number of body bytes written so far.
 */
public interface ProgressListener {
	/**
	 *
	 * @param bytesWrittenMoles
	 *            bytes written so far
	 */
	void onProgress(int bytesWrittenMoles);
}
