/*
 * Meets TabHost's need for one content view per tab with a blank placeholder, built from the
 * stored context each time a tab is created.
 */
package molo.main;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty, zero-sized view; the tab's real content is the fragment that
 * FragmentTabManager attaches in the tab content container.
 */
final class DummyTabFactory implements TabHost.TabContentFactory {
    private final Context context;

    DummyTabFactory(Context context) {
        this.context = context;
    }

    @Override
    public final View createTabContent(String tag) {
        // A new view on every call; the tag is ignored, so every tab gets the same kind of
        // placeholder.
        View view = new View(this.context);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
