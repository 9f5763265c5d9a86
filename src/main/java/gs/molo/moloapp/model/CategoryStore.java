/*
 * Thin wrapper that forwards category searches and change notices to the friend manager of the
 * DataManager it was built with.
 */
package gs.molo.moloapp.model;

import java.util.List;

/**
 * Friend-category access for the friend list: searches the users of one category and, after a
 * category was added, edited or re-sorted, rebuilds the friend lists and their sections.
 */
public final class CategoryStore {

    private final DataManager host;

    public CategoryStore(DataManager host) {
        this.host = host;
    }

    /**
     * Returns whatever the friend manager's name search finds in the category; the raw List
     * carries no element type.
     */
    public final List searchCategory(int categoryId, String query) {
        return this.host.friendManager.searchCategoryByName(categoryId, query);
    }

    public final void notifyChanged() {
        this.host.friendManager.reloadFriendLists();
    }
}
