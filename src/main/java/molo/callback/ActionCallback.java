/*
 * Single-method callback that callers run to signal that an action happened.
 */
package molo.callback;

public interface ActionCallback {
	void onAction();
}
