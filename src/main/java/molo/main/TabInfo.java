/*
 * Holds one tab's tag, its fragment class, null arguments and the fragment that FragmentTabManager
 * attaches.
 */
package molo.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Tab 上 Fragment 之資訊
 *  
 */
final class TabInfo {
    final Bundle args;
    Fragment fragment;
    final Class clss;
    // 物件名稱
    private final String tag;

    TabInfo(String tag, Class clazz) {
        this.tag = tag;
        this.clss = clazz;
        this.args = null;
    }    
}
