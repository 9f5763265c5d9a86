package gs.molo.moloapp.task;

public class WaitNotifyBase {

	/**
	 * Blocks until signalWaiters is called on this object. An interrupt is printed and swallowed,
	 * so the caller carries on as if signalled.
	 */
	public final void awaitSignal() {
		try {
			synchronized (this) {
				this.wait();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * notify wakes one waiter only. A signal sent before anyone waits is lost.
	 */
	public final void signalWaiters() {
		synchronized (this) {
			this.notify();
		}
	}
}
