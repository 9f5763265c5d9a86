/*
 * Keeps an ordered list of listeners for a message handler; subclasses walk it to notify them.
 */
package gs.molo.moloapp.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听器化
 */
public class ListenerController extends MessageHandler {
    protected List<ControllerListener> listeners = new ArrayList<ControllerListener>();

    public final void addListener(ControllerListener controllerListener) {
        // contains uses equals, so an equal listener is never added twice.
        if (!this.listeners.contains(controllerListener)) {
            this.listeners.add(controllerListener);
        }
    }

    public final void removeListener(ControllerListener controllerListener) {
        this.listeners.remove(controllerListener);
    }
}
