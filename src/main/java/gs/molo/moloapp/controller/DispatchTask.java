/*
 * Delivers one Message to every handler registered with a ControllerManager; run executes on the
 * manager's Handler thread.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import java.util.Iterator;

final class DispatchTask implements Runnable {
    final Message message;
    final ControllerManager manager;

    DispatchTask(ControllerManager manager, Message message) {
        this.manager = manager;
        this.message = message;
    }

    public final void run() {
        // HashMap iteration order is unspecified, so handlers get the message in no fixed order,
        // and an exception from one stops delivery to the rest.
        Iterator iterator = this.manager.controllersByClass.values().iterator();
        while (iterator.hasNext()) {
            MessageHandler messageHandler = (MessageHandler) iterator.next();
            messageHandler.handleMessage(this.message);
        }
    }
}
