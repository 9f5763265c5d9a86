/*
 * Pairs a category's fields with a selection flag and a list of items.
 */
package gs.molo.moloapp.data;

import gs.molo.moloapp.database.BaseCategory;

import java.util.ArrayList;
import java.util.List;

public final class CategoryItems extends BaseCategory {

    public boolean selected = false;
    public List items = new ArrayList();

    /**
     * Copies all six BaseCategory fields from f; selected and items start fresh.
     */
    public CategoryItems(BaseCategory f) {
	super(f.getCategoryID(), f.getType(), f.getName(), f.getSyncTime(), f.getNotifyUpdateTime(), f.getSort());
    }

    public CategoryItems() {
    }

}
