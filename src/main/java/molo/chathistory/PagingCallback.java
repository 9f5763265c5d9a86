/*
 * Receives scroll start and top or bottom edge events from a list.
 */
package molo.chathistory;

public interface PagingCallback {

	public void onScrollStart();

	public void onTopReached(final int currentTotal);

	public void onBottomReached(final int currentTotal, final int totalCount);
}
