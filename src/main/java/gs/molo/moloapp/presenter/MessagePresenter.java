/*
 * Final presenter that adds nothing to HubPresenter beyond passing its MessageController up.
 */
package gs.molo.moloapp.presenter;

import gs.molo.moloapp.controller.MessageController;

public final class MessagePresenter extends HubPresenter {

    public MessagePresenter(MessageController hub) {
        super(hub);
    }

}
