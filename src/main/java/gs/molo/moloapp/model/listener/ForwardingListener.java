/*
 * Fans view callbacks out to the listeners held in the inherited listeners collection. Every
 * method walks that collection in order, casts each entry to ControllerListener and calls the same
 * method on entries that implement the declaring view interface, passing arguments through
 * unchanged. onChatDone and onChatReset also reach listeners that are ConnectionView but not
 * ChatView, mapping them to onConnected and onConnecting. Nothing is returned or stored, and each
 * listener is called directly on the caller's thread.
 */
package gs.molo.moloapp.model.listener;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.ListenerController;
import gs.molo.moloapp.presenter.view.ChatView;
import gs.molo.moloapp.presenter.view.ConnectionView;
import gs.molo.moloapp.presenter.view.MessageActionView;
import gs.molo.moloapp.image.NetworkImageView;

import java.util.Iterator;
import java.util.List;

import molo.DataStructure.ChatRoomState;
import molo.DataStructure.MsgRecord;
import molo.ser.model.MoloUser;

// Forwards every callback to the registered listeners that implement the matching view
public final class ForwardingListener extends ListenerController
    implements ConnectionView, ChatView, MessageActionView
{

    /**
     * Each forwarding method walks listeners in registration order and calls only listeners that
     * implement the interface declaring the callback. Others are skipped silently, so a listener
     * gets nothing unless it implements that view.
     */
    @Override
    public final void onActionB(ChatRoomState chatroomstate)
    {
        // The list is iterated directly with no copy, so a listener that registers or unregisters
        // during this callback changes listeners mid-iteration.
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            // The cast relies on listeners holding only ControllerListener instances; anything
            // else fails here with ClassCastException.
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            // A listener implementing MessageActionView along with other views still gets this
            // call; the test checks only this one interface.
            if(controllerlistener instanceof MessageActionView)
                ((MessageActionView)controllerlistener).onActionB(chatroomstate);
        }

    }

    /**
     * Like onActionB, delivered only to MessageActionView listeners.
     */
    @Override
    public final void onActionC(ChatRoomState chatroomstate)
    {
        // Same walk as onActionB; the one room state object is shared by every listener called.
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof MessageActionView)
                ((MessageActionView)controllerlistener).onActionC(chatroomstate);
        }

    }

    /**
     * Delivered to ChatView listeners only, with no arguments; a listener list with no ChatView
     * entries makes this a no-op.
     */
    @Override
    public final void onChatClear()
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatClear();
        }

    }

    /**
     * Example: with listeners [A: ChatView, B: ConnectionView], A gets onChatDone and then B gets
     * onConnected, in that order.
     */
    @Override
    public final void onChatDone()
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            // Because of the else-if, a listener that is both ChatView and ConnectionView gets
            // only onChatDone here, not onConnected.
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatDone();
            else if(controllerlistener instanceof ConnectionView) // the room's history not deleted (11037)
                ((ConnectionView)controllerlistener).onConnected();
        }

    }

    /**
     * Passes the room state to each ChatView listener; a null argument is forwarded as is.
     */
    @Override
    public final void onChatEntry(ChatRoomState chatroomstate)
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatEntry(chatroomstate);
        }

    }

    /**
     * The record and index go through together, in that order, with no range check on the index.
     */
    @Override
    public final void onChatEntryAt(MsgRecord msgrecord, int i)
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatEntryAt(msgrecord, i);
        }

    }

    /**
     * Forwards the flag alone; onChatFlagText below carries the same kind of flag with a text.
     */
    @Override
    public final void onChatFlag(boolean flag)
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatFlag(flag);
        }

    }

    /**
     * Flag and string travel together; a null string is passed through unchanged.
     */
    @Override
    public final void onChatFlagText(boolean flag, String s)
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatFlagText(flag, s);
        }

    }

    /**
     * The image view object is handed to every ChatView listener in turn, so all of them receive
     * the same instance.
     */
    @Override
    public final void onChatImage(NetworkImageView networkimageview)
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatImage(networkimageview);
        }

    }

    /**
     * Index forwarded unchecked; negative or out-of-range values reach listeners as given.
     */
    @Override
    public final void onChatIndex(int i)
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatIndex(i);
        }

    }

    /**
     * The same list object goes to every ChatView listener; nothing here copies it, so a listener
     * that alters it changes what later listeners see.
     */
    @Override
    public final void onChatItems(List list)
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatItems(list);
        }

    }

    /**
     * Forwards the LazyList reference unchanged to each ChatView listener.
     */
    @Override
    public final void onChatList(LazyList lazylist)
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatList(lazylist);
        }

    }

    /**
     * Append and replace differ only in the ChatView method called; both pass the list reference
     * through.
     */
    @Override
    public final void onChatListAppend(List list)
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatListAppend(list);
        }

    }

    /**
     * Same forward as onChatListAppend, to onChatListReplace instead.
     */
    @Override
    public final void onChatListReplace(List list)
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatListReplace(list);
        }

    }

    /**
     * The argument order here is (int, user), while onChatUserAt takes (user, int); keep each
     * order when editing either.
     */
    @Override
    public final void onChatMessageAt(int i, MoloUser moloplayer)
    {
        // Each ChatView listener gets the index and user in the order received.
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatMessageAt(i, moloplayer);
        }

    }

    /**
     * No-argument refresh, sent to ChatView listeners only.
     */
    @Override
    public final void onChatRefresh()
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatRefresh();
        }

    }

    /**
     * Forwards the index unchanged to each ChatView listener in registration order.
     */
    @Override
    public final void onChatRemoveAt(int i)
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatRemoveAt(i);
        }

    }

    /**
     * Example: with listeners [A: ChatView, B: ConnectionView, C: both], A and C get onChatReset
     * and B gets onConnecting.
     */
    @Override
    public final void onChatReset()
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            // As in onChatDone, the else-if means ChatView listeners never also get onConnecting
            // from this call.
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatReset();
            else if(controllerlistener instanceof ConnectionView) // the room's history deleted (11031)
                ((ConnectionView)controllerlistener).onConnecting();
        }

    }

    /**
     * Start and stop are plain no-argument forwards to ChatView listeners.
     */
    @Override
    public final void onChatStart()
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatStart();
        }

    }

    /**
     * Forwards to onChatStop; no state changes here.
     */
    @Override
    public final void onChatStop()
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatStop();
        }

    }

    /**
     * Text alone; onChatTextList and onChatTextTimed send text together with a lazy list or a
     * long.
     */
    @Override
    public final void onChatText(String s)
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatText(s);
        }

    }

    /**
     * String first, then the LazyList, both passed through unchanged.
     */
    @Override
    public final void onChatTextList(String s, LazyList lazylist)
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatTextList(s, lazylist);
        }

    }

    /**
     * String and long forwarded in that order, unchanged.
     */
    @Override
    public final void onChatTextTimed(String s, long l)
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatTextTimed(s, l);
        }

    }

    /**
     * Toggle flag forwarded to ChatView listeners only.
     */
    @Override
    public final void onChatToggle(boolean flag)
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatToggle(flag);
        }

    }

    /**
     * User and index forwarded to ChatView onChatUserAt; a null user is not filtered.
     */
    @Override
    public final void onChatUserAt(MoloUser moloplayer, int i)
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ChatView)
                ((ChatView)controllerlistener).onChatUserAt(moloplayer, i);
        }

    }

    /**
     * Reaches ConnectionView listeners only; ChatView-only listeners are skipped, unlike the
     * fallback paths in onChatDone and onChatReset.
     */
    @Override
    public final void onConnected()
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ConnectionView)
                ((ConnectionView)controllerlistener).onConnected();
        }

    }

    /**
     * Counterpart of onConnected, reached directly or through the fallback in onChatReset.
     */
    @Override
    public final void onConnecting()
    {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ControllerListener controllerlistener = (ControllerListener)iterator.next();
            if(controllerlistener instanceof ConnectionView)
                ((ConnectionView)controllerlistener).onConnecting();
        }

    }

    /**
     * No state is set here; listeners live in listeners inherited from ListenerController.
     */
    public ForwardingListener()
    {
    }
}
