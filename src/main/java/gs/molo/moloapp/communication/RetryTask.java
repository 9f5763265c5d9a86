/*
 * Posted with a delay to wake a TcpConnection waiter when no reply arrives in time.
 */
package gs.molo.moloapp.communication;

final class RetryTask implements Runnable {
	final TcpConnection owner;

	RetryTask(TcpConnection tcpconnection) {
		owner = tcpconnection;
	}

	@Override
	public final void run() {
		owner.signalWaiters();
	}
}
