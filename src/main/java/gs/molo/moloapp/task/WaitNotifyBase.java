package gs.molo.moloapp.task;

public class WaitNotifyBase {

	private boolean signalled;

	/**
	 * Blocks until signalWaiters is called on this object. An interrupt is printed and swallowed,
	 * so the caller carries on as if signalled.
	 */
	public final void awaitSignal() {
		try {
			synchronized (this) {
				while (!signalled) {
					this.wait();
				}
				signalled = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * notify wakes one waiter only. A signal sent before anyone waits is kept for the next waiter.
	 */
	public final void signalWaiters() {
		synchronized (this) {
			signalled = true;
			this.notify();
		}
	}
}
