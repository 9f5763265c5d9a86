/*
 * Callback contract extending ControllerListener for member events: additions and updates by
 * index, removal by key, clearing, overall changes and state.
 */
package gs.molo.moloapp.listener;

import gs.molo.moloapp.controller.ControllerListener;

public interface PinCodeView extends ControllerListener {

	void onMembersChanged();

	void onMemberAdded(int index);

	void onMemberRemoved(String key);

	void onMembersCleared();

	void onMemberStateChanged(int state);

	void onMemberUpdated(int index);

}
