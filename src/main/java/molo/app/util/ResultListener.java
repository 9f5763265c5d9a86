/*
 * Callback for getAsync, invoked once on the calling thread.
 */
package molo.app.util;

public interface ResultListener {
	void onSuccess(String result);

	void onFailure();
}
