/*
 * Drives one listener through its lifecycle; the volatile flag is the only state shared between
 * the thread calling requestStop and the loop.
 */
package molo.util;

/**
 * Runs a LoopListener on its own thread: onStart, then onTick until requestStop is called, then
 * onStop, all on this thread.
 */
public final class LoopThread extends Thread
{
	private final LoopListener listener;
	private volatile boolean running = true;

	public LoopThread(LoopListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Only asks the loop to end; the tick in progress finishes and onStop then runs on the loop
	 * thread.
	 */
	public final void requestStop()
	{
		this.running = false;
	}

	@Override
	public final void run()
	{
		this.listener.onStart();
		// The flag is checked only between ticks, so a tick that blocks delays the stop. If
		// requestStop runs before start, onStart and onStop still run but no tick does.
		while (this.running)
			this.listener.onTick();
		this.listener.onStop();
	}
}
