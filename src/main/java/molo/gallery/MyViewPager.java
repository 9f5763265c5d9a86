/*
 * Adds nothing to ViewPager: both constructors only pass through, and the second is the one used
 * when the pager is inflated from XML with attributes.
 */
package molo.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the chat photo screen (layout chat_sendimage_preview_panel, id myviewpager). Its pages
 * hold ScaleImageViews, which stop it from swiping through requestDisallowInterceptTouchEvent
 * while an image is zoomed (PhotoDetailInterceptListener).
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
