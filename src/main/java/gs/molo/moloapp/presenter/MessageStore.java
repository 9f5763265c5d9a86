/*
 * Relays page changes: onPageChanged passes the lazy list and last position unchanged to every
 * registered listener that also implements PagingView, skipping the rest.
 */
package gs.molo.moloapp.presenter;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.ListenerController;
import gs.molo.moloapp.presenter.view.PagingView;

public final class MessageStore extends ListenerController implements PagingView {

    @Override
    public final void onPageChanged(LazyList list, int last) {
        for (ControllerListener l : listeners) {
            if (l instanceof PagingView)
                ((PagingView) l).onPageChanged(list, last);
        }
    }

}
