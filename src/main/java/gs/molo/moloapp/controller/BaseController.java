/*
 * Base for controllers: the constructor stores the manager in parent and registers this instance
 * with it.
 */
package gs.molo.moloapp.controller;

/**
 * 基础控制器
 */
public class BaseController extends ListenerController {
    /**
     * 管理器
     */
    public ControllerManager parent;

    public BaseController(ControllerManager controllerManager) {
        this.parent = controllerManager;
        this.parent.registerHandler(this);
    }
}
