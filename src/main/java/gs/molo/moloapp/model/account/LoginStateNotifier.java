/*
 * Posted by resetLoginState, it dispatches 15019 with shouldInputName and the moloid as read when
 * it runs, not when it was posted.
 */
package gs.molo.moloapp.model.account;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

final class LoginStateNotifier implements Runnable {

    final LoginController login;

    LoginStateNotifier(LoginController loginController) {
        login = loginController;
    }

    @Override
    public final void run() {
        DataManager.dispatchMessage(MessageFactory.createMessage(15019,
                login.shouldInputName, login.appModel.getUserInfo().getMoloid()));
    }
}
