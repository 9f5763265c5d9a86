/*
 * View contract that receives a lazy list and an int last position when the page changes.
 */
package gs.molo.moloapp.presenter.view;

import de.greenrobot.dao.query.LazyList;

public interface PagingView {

    void onPageChanged(LazyList list, int last);

}
