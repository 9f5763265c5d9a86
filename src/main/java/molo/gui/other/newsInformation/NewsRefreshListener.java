package molo.gui.other.newsInformation;

import android.os.Message;

import gs.molo.moloapp.handler.NewInformationHandler;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AccountInfo;
import molo.appr.OfflineService;
import molo.appr.R;

/**
 * Both requests are keyed on an item's name parsed with Long.decode. While the list is empty
 * nothing is sent and the header or footer is released; the name must parse as a long, or the
 * call throws.
 */
final class NewsRefreshListener implements RefreshListener {

	final NewInformationActivity activity;
	
	NewsRefreshListener(NewInformationActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onRefresh() {
		if (activity.newsData.newsList.size() == 0) {
			activity.refreshLayout.finishRefresh();
			return;
		}
		NewInformationHandler handler = activity.dataService;
		Message msg = MessageFactory
				.createMessage(2002,
						Long.decode(((AccountInfo) activity.newsData.newsList.get(0)).getName()),
						OfflineService.instance.getString(R.string.string_country_name),
						NewInformationActivity.pageSize, 1);
		OfflineService.model.postMessage(msg);

	}
	@Override
	public final void onLoadMore() {
		if (activity.newsData.newsList.size() == 0) {
			activity.refreshLayout.finishLoadMore();
			return;
		}

		NewInformationHandler handler = activity.dataService;
		// Load-more uses the last item and passes 0 as the final argument, where refresh uses the
		// first item and passes 1.
		Message msg = MessageFactory
				.createMessage(
						2003,
						Long.decode(((AccountInfo) activity.newsData.newsList.get(activity.newsData.newsList.size() - 1))
								.getName()),
						OfflineService.instance.getString(R.string.string_country_name),
						NewInformationActivity.pageSize, 0);
		OfflineService.model.postMessage(msg);

	}

}
