/*
 * Delivers one UdpMessage to a MessageListener when run, as UdpClient's receive loop posts it to a
 * Handler; listener errors are logged, not rethrown.
 */
package gs.molo.moloapp.communication.udp;

import gs.molo.moloapp.log.AppLog;

public final class MessageDispatchTask implements Runnable {
    private UdpMessage message;
    private MessageListener listener;

    public MessageDispatchTask(final MessageListener tcpListener, final UdpMessage message) {
	this.message = message;
	this.listener = tcpListener;
    }

    @Override
    public final void run() {
	try {
	    if (listener != null) {
		listener.onMessage(message);
	    }
	} catch (Exception err) {
	    AppLog.logError(err);
	}
    }
}
