package molo.start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list of its own and answers getTabWidget() from the
 * activity's content, which is still empty while an activity builds its tabs in onCreate (MainActivity).
 * This shadow (robolectric.properties) implements nothing, so the framework's TabHost runs as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The same for TabHost.TabSpec, whose Robolectric shadow keeps the indicator out of the real spec. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
