/*
 * Callback contract for receiving a result object and a completion signal.
 */
package molo.core.task.callback;

public interface ResultCallback {
	public void onResult(Object object);
	public void onComplete();
}
