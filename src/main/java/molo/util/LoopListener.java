/*
 * All three methods are called from LoopThread.run, in order, on the loop thread.
 */
package molo.util;

/**
 * Body of a LoopThread: onStart runs once on the loop thread, onTick runs repeatedly until the
 * loop is asked to stop, and onStop runs once after the last tick.
 */
public interface LoopListener
{
	void onStart();

	void onTick();

	void onStop();
}
