/*
 * ListView that tells PullToRefreshLayout when a pull may start. Down only when the first item
 * shows with its top at or below the list's top edge; up only when the last item shows with its
 * bottom inside the list. An empty list allows neither.
 */
package molo.gui.other.newsInformation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以上拉或下拉的ListView
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final boolean canPullDown() {
		if (getCount() == 0) {
			// 没有item的时候不能下拉
			return false;
		} else if (getFirstVisiblePosition() == 0
				&& getChildAt(0).getTop() >= 0) {
			// 滑到ListView的顶部了
			return true;
		} else
			return false;
	}

	@Override
	public final boolean canPullUp() {
		if (getCount() == 0) {
			// 没有item的时候不能上拉
			return false;
		} else if (getLastVisiblePosition() == (getCount() - 1)
				&& getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
				&& getChildAt(
						getLastVisiblePosition() - getFirstVisiblePosition())
						.getBottom() <= getMeasuredHeight())
			// 滑到底部了
			return true;
		return false;
	}

}
