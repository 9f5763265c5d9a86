/*
 * Acts as a ChatView itself and as a holder of listeners, but relays only onChatEntryAt, passing
 * its record and position to every registered listener that is also a ChatView. Every other
 * ChatView method has an empty body, so calling it on this store changes nothing and reaches no
 * listener. The class and its methods are final, so behaviour changes only by editing this class.
 */
package gs.molo.moloapp.presenter;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.ListenerController;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.presenter.view.ChatView;

import java.util.List;

import molo.DataStructure.ChatRoomState;
import molo.DataStructure.MsgRecord;
import molo.ser.model.MoloUser;

public final class ConversationStore extends ListenerController implements ChatView {

    @Override
    public final void onChatIndex(int i) {
    }

    @Override
    public final void onChatList(LazyList msgRecords) {
    }

    @Override
    public final void onChatTextList(String text, LazyList charSequence) {
    }

    @Override
    public final void onChatEntry(ChatRoomState state) {
    }

    // Only this event is forwarded to the registered chat views
    @Override
    public final void onChatEntryAt(MsgRecord worker, int position) {
        // Listeners are tested against ChatView, which does not extend ControllerListener; a
        // registered listener lacking ChatView is skipped. Delivery follows the order of the
        // inherited listeners collection.
        for (ControllerListener l : listeners) {
            if (l instanceof ChatView)
                ((ChatView) l).onChatEntryAt(worker, position);
        }
    }

    @Override
    public final void onChatClear() {
    }

    @Override
    public final void onChatRemoveAt(int position) {
    }

    @Override
    public final void onChatListReplace(List dataList) {
    }

    @Override
    public final void onChatStart() {
    }

    @Override
    public final void onChatDone() {
    }

    @Override
    public final void onChatMessageAt(int index, MoloUser moloUser) {
    }

    @Override
    public final void onChatStop() {
    }

    @Override
    public final void onChatRefresh() {
    }

    @Override
    public final void onChatToggle(boolean b) {
    }

    @Override
    public final void onChatItems(List infos) {
    }

    @Override
    public final void onChatTextTimed(String text, long timestamp) {
    }

    @Override
    public final void onChatText(String text) {
    }

    @Override
    public final void onChatFlag(boolean b) {
    }

    @Override
    public final void onChatUserAt(MoloUser moloUser, int position) {
    }

    @Override
    public final void onChatImage(NetworkImageView mMyHead) {
    }

    @Override
    public final void onChatFlagText(boolean conRoomAct, String text) {
    }

    @Override
    public final void onChatReset() {
    }

    @Override
    public final void onChatListAppend(List dataList) {
    }

}
