/*
 * Base presenter that holds the given MessageController in a package-visible field, without
 * registering itself with it.
 */
package gs.molo.moloapp.presenter;

import gs.molo.moloapp.controller.ListenerController;
import gs.molo.moloapp.controller.MessageController;

public class HubPresenter extends ListenerController {

    MessageController hub;

    public HubPresenter(MessageController hub) {
        this.hub = hub;
    }

}
