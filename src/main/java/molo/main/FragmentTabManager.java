/*
 * Switches the fragments shown under a TabHost, keeping one fragment per tag. addTab records a
 * TabInfo for each tag and detaches any fragment already in the manager under that tag.
 * onTabChanged detaches the current fragment, then creates the fragment for the new tab once and
 * caches it, and attaches it in the shared tab content container. The activity must be a
 * MainActivity, because onTabChanged casts it.
 */
package molo.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import java.util.HashMap;

/**
 * TabHost 管理工具<br>
 * 切換Tab時會使用 detach, attach
 *  
 */
public final class FragmentTabManager implements TabHost.OnTabChangeListener {

    /**
     * Tab 上 Fragment 之資訊
     */
    TabInfo currentTab;
    /**
     * Maps each tab tag to its TabInfo; it is filled by addTab.
     */
    private final HashMap tabInfos = new HashMap();
    /**
     * Maps each tag to the fragment created for it, so that returning to a tab reuses that
     * instance.
     */
    private final HashMap fragmentsByTag = new HashMap();
    /** Tab選擇監聽 */
    TabSelectionListener listener;
    private final FragmentActivity activity;
    private final TabHost tabHost;   
    /**
     * It is always android.R.id.tabcontent, the TabHost's own content frame.
     */
    private final int containerId;

    public FragmentTabManager(final FragmentActivity activity, final TabHost tabHost,
            TabSelectionListener listener) {
        this.activity = activity;
        this.tabHost = tabHost;
        containerId = android.R.id.tabcontent;
        this.listener = listener;
        this.tabHost.setOnTabChangedListener(this);
    }

    public final void addTab(TabHost.TabSpec tabSpec, Class clss) {        
        tabSpec.setContent(new DummyTabFactory(activity));
        String tag = tabSpec.getTag();

        // If a fragment with this tag was restored after the activity was recreated, it is
        // detached so that it does not show before its tab is chosen.
        TabInfo info = (TabInfo) this.tabInfos.get(tag);
        if (info == null) {
            info = new TabInfo(tag, clss);
            info.fragment = activity.getSupportFragmentManager().findFragmentByTag(
                    tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                FragmentTransaction ft = activity.getSupportFragmentManager()
                        .beginTransaction();
                ft.detach(info.fragment);
                ft.commitAllowingStateLoss();
            }
        }
        // The entry is stored before tabHost.addTab, because adding the first tab makes TabHost
        // select it and call onTabChanged, which looks the tag up here.
        tabInfos.put(tag, info);                                 
        tabHost.addTab(tabSpec);
    }

    @Override
    public final void onTabChanged(String tag) {
        TabInfo info = (TabInfo) this.tabInfos.get(tag);
        ((MainActivity)activity).onMute(false);
        // Choosing the tab that is already current does nothing beyond the onMute call above.
        if (this.currentTab != info) {
            FragmentTransaction tabFt = activity.getSupportFragmentManager()
            .beginTransaction();
            if (this.currentTab != null) {
                if(currentTab.fragment!=null){
                    tabFt.detach(currentTab.fragment);
                }
            }
            if (info != null) {
                // A fragment is created only on a tab's first visit; its args are null because
                // TabInfo never sets them.
                if (this.fragmentsByTag.get(tag) == null) {
                    info.fragment = Fragment.instantiate(activity,
                            info.clss.getName(), info.args); 
                    this.fragmentsByTag.put(tag, info.fragment);
                } else {
                    info.fragment = (Fragment) this.fragmentsByTag.get(tag);
                }
                if (info.fragment == null) {
                    tabFt.detach(currentTab.fragment);
                } else {
                    try {
                        // Any back-stack entry is popped before the replace; a failure there is
                        // ignored.
                        activity.getSupportFragmentManager().popBackStack(); 
                    } catch (Exception e) {
                    }
                    tabFt.replace(containerId, info.fragment);
                    tabFt.attach(info.fragment);
                }
            }
            // The listener runs before currentTab is updated and before the commit. An unknown tag
            // still reaches it, and currentTab then becomes null.
            listener.onTabSelected(tag); 
            this.currentTab = info;
            tabFt.commitAllowingStateLoss();
            // This runs the commit at once, so the new fragment is in place when onTabChanged
            // returns.
            activity.getSupportFragmentManager().executePendingTransactions();
        }
    }
}
