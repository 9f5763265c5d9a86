/*
 * Gives each model a DataManager host and registers the model as one of that host's listeners when
 * it is constructed.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.controller.MessageHandler;

public class ModelBase extends MessageHandler {
    public DataManager host;

    public ModelBase(DataManager host) {
        this.host = host;
        this.host.addListener(this);
    }
}
