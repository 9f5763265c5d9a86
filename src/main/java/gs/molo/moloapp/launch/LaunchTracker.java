/*
 * Holds a category and label pair and writes tracked events to the Android log, together with the
 * current time in milliseconds.
 */
package gs.molo.moloapp.launch;

import android.util.Log;

/**
 * Records the hand-over from the launch screen to the main screen as an event with a category and
 * a label.
 */
public final class LaunchTracker {

	private final String category;
	private final String label;

	public LaunchTracker(String category, String label) {
		this.category = category;
		this.label = label;
	}

	public final String getCategory() {
		return category;
	}

	public final String getLabel() {
		return label;
	}

	/**
	 * Logs the arguments passed in, not the stored fields; for example ("launch", "main") logs
	 * "launch/main at " followed by the time.
	 */
	public final void track(String category, String label) {
		Log.i("molo.LaunchTracker", category + "/" + label + " at " + System.currentTimeMillis());
	}

}
