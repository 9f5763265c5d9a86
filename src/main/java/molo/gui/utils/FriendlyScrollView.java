/*
 * Behaves exactly like ScrollView and only provides the code and XML constructors, so any special
 * scrolling comes from whatever drives it.
 */
package molo.gui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A page of QuickGallery: a vertical scroll view that the gallery scrolls by hand for vertical
 * drags.
 */
public class FriendlyScrollView extends ScrollView {
	public FriendlyScrollView(Context context) {
		super(context);
	}

	public FriendlyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
