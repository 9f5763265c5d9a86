/*
 * A ListView whose setScrollStateListener keeps the given PagingCallback and installs a
 * ListScrollListener built around it as the list's scroll listener. Every constructor sets self to
 * this instance.
 */
package molo.chathistory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SListView extends ListView {
	int lastY;
	int startY;
	int scrollOffset;
	public static int MODE_NONE = 0;
	public static int MODE_SELECT = 1;
	public static int NO_POSITION = -1;
	int scrollState = 0;
	public PagingCallback scrollListener;
	SListView self;

	public SListView(Context context) {
		super(context);
		self =this;
	}
	public SListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		self =this;
	}

	public SListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		self =this;
	}

	public SListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
	       super(context, attrs, defStyle, defStyleRes);
			self =this;
	   }
	   public final void setScrollStateListener(PagingCallback callback){
			scrollListener=callback;
			// This replaces any scroll listener set earlier, since a ListView holds only one.
			super.setOnScrollListener(new ListScrollListener(this,callback));
	   }
}
