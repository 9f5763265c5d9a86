/*
 * Toggles which row is expanded, then scrolls so the opened content is in view. Clicking the open
 * row collapses it; clicking any other row opens that one instead. Heights are counted in whole
 * rows, with the clicked row's height as the unit.
 */
package molo.gui.other.newsInformation;

import android.view.View;
import android.widget.AdapterView;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {

	final NewsAdapter adapter;
	
	NewsItemClickListener(NewsAdapter adapter) {
		this.adapter = adapter; 
	}
	
	@Override
	public final void onItemClick(AdapterView paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		ViewHolder holder = (ViewHolder) paramView.getTag();
		if (paramInt == adapter.expandedPosition) {
			adapter.previousExpanded = adapter.expandedPosition;
			adapter.expandedPosition = -1;
		} else {
			adapter.expandedPosition = paramInt;
		}
		adapter.selfAdapter.notifyDataSetChanged();
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED specs let the content report its full natural height, whatever space it has
		// now.
		int contentHeigth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		holder.contentLayout.measure(widthSpec, contentHeigth);
		contentHeigth = holder.contentLayout.getMeasuredHeight();
		int lineHeight = contentHeigth / paramView.getHeight();
		int currentLine = paramAdapterView.getHeight() / paramView.getHeight();
		int firstPosition = paramAdapterView.getFirstVisiblePosition();
		// Counts truncate. With 100 px rows, an 800 px list and 250 px of content, the content is
		// 2 rows and the screen 8; the content count is capped at the screen's.
		lineHeight = lineHeight > currentLine ? currentLine : lineHeight;
		if (adapter.expandedPosition != -1) {
			int offset;
			int lastPos;
			// Taken when the content would end past the last visible row. Example: first visible
			// 0, clicked 6, 2 content rows, 8 screen rows; 8 >= 8 gives lastPos 6 and offset 600.
			if (lineHeight + paramInt >= firstPosition + currentLine) {
				lastPos = paramInt - firstPosition;
				offset = paramView.getHeight() * lastPos - (currentLine - lastPos - lineHeight) * paramView.getHeight();
				if (lastPos <= currentLine) {
					offset = paramView.getHeight() * lastPos - ((lineHeight - (currentLine - lastPos)) * paramView.getHeight());
				}
				// Content nearly as tall as the list: the clicked row is pinned to the top
				// instead.
				if (contentHeigth >= paramAdapterView.getHeight() - paramView.getHeight()) {
					adapter.activity.newsList.setSelectionFromTop(paramInt, 0);
					return;
				}
			} else {
				// Example: first visible 2, clicked 4, 100 px rows: lastPos 1, offset 100. If the
				// clicked row is the first visible one, the offset is 0.
				if (adapter.items.get(firstPosition) != null && firstPosition != paramInt) {
					lastPos = paramInt - firstPosition - 1;
					offset = paramView.getHeight() * lastPos;
				} else {
					lastPos = paramInt - firstPosition;
					offset = paramView.getHeight() * lastPos;
				}
			}
			adapter.activity.newsList .setSelectionFromTop(paramInt, offset);
		}
	}

}
