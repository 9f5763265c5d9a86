/*
 * Base for these notifiers: stores its FriendController, then registers this instance with it
 * during construction, before subclass constructors finish.
 */
package gs.molo.moloapp.notifier;

import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.controller.ListenerController;

public abstract class FriendRequestHandler extends ListenerController {

    FriendController hub;

    public FriendRequestHandler(FriendController hub) {
        this.hub = hub;
        this.hub.registerFriendController(this);
    }

}
