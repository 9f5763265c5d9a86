/*
 * Adds no behavior of its own; building one registers it with the given CoreController through the
 * base constructor.
 */
package gs.molo.moloapp.controller.listener;

import gs.molo.moloapp.controller.CoreController;

public class ChildController extends ChildControllerBase
{
    public ChildController(CoreController coreController)
    {
        super(coreController);
    }
}
