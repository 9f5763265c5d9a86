/*
 * Base for child controllers: the constructor keeps the CoreController as parent and registers the
 * new instance with it, so every subclass is registered as soon as it is built.
 */
package gs.molo.moloapp.controller.listener;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.ListenerController;

public abstract class ChildControllerBase extends ListenerController
{
    CoreController parent;

    public ChildControllerBase(CoreController coreController)
    {
        this.parent = coreController;
        // This runs before any subclass constructor body, so the parent receives the object before
        // subclass fields are set.
        coreController.registerController(this);
    }
}
