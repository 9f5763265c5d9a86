/*
 * Accepts the controller manager but ignores every Message passed to handleMessage, so anything
 * routed here has no effect.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

public final class NullController extends BaseController
{
    public NullController(ControllerManager controllerManager)
    {
        super(controllerManager);
    }

    @Override
    public final void handleMessage(Message msg){}
}
