/*
 * Callback contract extending ControllerListener that reports login success, or failure with a
 * result number and message.
 */
package gs.molo.moloapp.listener;

import gs.molo.moloapp.controller.ControllerListener;

public interface LoginListener extends ControllerListener {
	void onLoginSuccess();

	void onLoginError(int nResultNum, String strErrMessage);
}
