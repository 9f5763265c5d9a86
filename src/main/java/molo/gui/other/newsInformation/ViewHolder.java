/*
 * Caches the child views of one news row so getView can rebind a recycled row without repeated
 * lookups. It is stored as the row's tag and read back by NewsItemClickListener.
 */
package molo.gui.other.newsInformation;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {

	final NewsAdapter adapter;
	
	LinearLayout titleLayout;
	/** 箭头 **/
	ImageView arrowImage;
	/** 标题 **/
	TextView titleView;
	/** 时间 **/
	TextView timeView;
	/** 内容布局 **/
	FrameLayout contentLayout;
	/** 内容 **/
	TextView contentView;
	/** 新闻内容加载状态 **/
	ProgressBar contentLoading;
	
	ViewHolder(NewsAdapter adapter) {
		this.adapter = adapter;
	}
	
}
