/*
 * Callback that ChatNotifier.setActivity invokes with the new activity state.
 */
package molo.handler;

public interface StateListener
{
	public void onStateChanged(int state);
}
