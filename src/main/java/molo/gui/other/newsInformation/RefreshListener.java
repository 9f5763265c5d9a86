/*
 * Callbacks run when a released pull enters refreshing or loading.
 */
package molo.gui.other.newsInformation;

public interface RefreshListener {
	/**
	 * 在这个方法中完成刷新操作
	 */
	public void onRefresh();

	/**
	 * 在这个方法中完成加载更多操作
	 */
	public void onLoadMore();
}
