/*
 * Shows each entry as a collapsible row: a title panel with an arrow, and a content area that is
 * visible only for the row at expandedPosition, so at most one row is open. Entries are cast to
 * AccountInfo, and three of its getters fill the title, time and content texts. Rows are recycled
 * through a ViewHolder kept in the view's tag; NewsItemClickListener changes expandedPosition and
 * asks for a redraw.
 */
package molo.gui.other.newsInformation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import molo.app.util.AccountInfo;
import molo.appr.R;

public final class NewsAdapter extends BaseAdapter {

	/** 当前展开的位置，-1表示没有展开 **/
	public int expandedPosition = -1;
	/** 上一次收起的位置 **/
	public int previousExpanded;
	/**
	 * setItems replaces this by reference, so the adapter reads the caller's list directly. Every
	 * element must be an AccountInfo.
	 */
	ArrayList items = new ArrayList();
	BaseAdapter selfAdapter;

	NewInformationActivity activity;

	public NewsAdapter(NewInformationActivity newsListActivity) {
		this.activity = newsListActivity;
		this.selfAdapter = this;
	}

	/**
	 * Created during field initialization, before the constructor body runs; it only stores this
	 * adapter, so the still-unset activity field does not matter.
	 */
	final AdapterView.OnItemClickListener itemClickListener = new NewsItemClickListener(this);

	public final void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	/**
	 * No item objects or ids are exposed; the click listener works from the row position instead.
	 */
	@Override
	public final Object getItem(int paramInt) {
		return null;
	}

	@Override
	public final long getItemId(int paramInt) {
		return 0;
	}

	@Override
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		ViewHolder holder;
		// A row is inflated only when there is no view to recycle; otherwise the holder saved in
		// its tag is reused.
		if (paramView == null) {
			holder = new ViewHolder(this);
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			paramView = inflater.inflate(
					R.layout.newinformation_adapter, paramViewGroup, false);

			holder.titleLayout = ((LinearLayout) paramView
					.findViewById(R.id.ll_TitlePanel));
			holder.arrowImage = ((ImageView) paramView
					.findViewById(R.id.img_Arrow));
			holder.titleView = ((TextView) paramView
					.findViewById(R.id.tv_NewsTitle));
			holder.timeView = ((TextView) paramView
					.findViewById(R.id.tv_NewsTime));
			
			holder.contentLayout = (FrameLayout) paramView.findViewById(R.id.fl_content);
			holder.contentView = ((TextView) paramView.findViewById(R.id.tv_NewsContent));
			holder.contentLoading = (ProgressBar) paramView.findViewById(R.id.pb_NewsContentloading);
			paramView.setTag(holder);
		} else {
			holder = (ViewHolder) paramView.getTag();
		}
		if (items.size() > 0) {
			holder.titleView.setText(((AccountInfo)items.get(paramInt)).getNickname());
			holder.timeView.setText(((AccountInfo)items.get(paramInt)).getEmail());
			holder.contentView.setText(((AccountInfo)items.get(paramInt)).getAvatar());
		}
		// Once any row is expanded, the content spinner is hidden on every row bound afterwards;
		// while none is expanded, its visibility is left as it was.
		if (expandedPosition != -1) {
			holder.contentLoading.setVisibility(View.GONE);
		}
		
		holder.titleLayout.setTag(paramInt);
		// The same listener instance is set on every call, so repeating it has no further effect.
		activity.newsList.setOnItemClickListener(itemClickListener);
		// 展开的项显示内容，其余收起
		if (paramInt == this.expandedPosition) {
			holder.arrowImage.setImageResource(R.drawable.but_under_2);
			holder.contentLayout.setVisibility(View.VISIBLE);
		} else {
			// Collapsed rows must be reset explicitly, since a recycled view may have been the
			// expanded one.
			holder.arrowImage.setImageResource(R.drawable.but_under_1);
			holder.contentLayout.setVisibility(View.GONE);
		}
		return paramView;
	}
}
