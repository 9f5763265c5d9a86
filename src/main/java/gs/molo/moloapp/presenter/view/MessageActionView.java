/*
 * View contract with two action calls, each receiving a ChatRoomState.
 */
package gs.molo.moloapp.presenter.view;

import molo.DataStructure.ChatRoomState;

public interface MessageActionView {

    void onActionB(ChatRoomState s);

    void onActionC(ChatRoomState s);


}
