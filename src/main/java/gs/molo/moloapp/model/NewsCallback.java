/*
 * Receives the result of one NewsModel.requestNews call, merges it into the owner's newsList, then
 * notifies the controllers. A startId of 0 means a fresh load that replaces the list (2001);
 * otherwise operType 0 appends (2003) and any other value prepends (2002). A failure only
 * dispatches 2004 and leaves the list as it was.
 */
package gs.molo.moloapp.model;

import android.content.Context;

import gs.molo.moloapp.http.mission.MissionListener;
import gs.molo.moloapp.util.MessageFactory;

import molo.notify.UnreadCounter;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;

final class NewsCallback extends MissionListener {

    final NewsModel owner;
    final long startId;
    final int operType;

    NewsCallback(NewsModel owner, long startId, int operType) {
        this.owner = owner;
        this.startId = startId;
        this.operType = operType;
    }

    @Override
    public final void onFailure(int code) {
        DataManager.dispatchMessage(MessageFactory.createMessage(2004));
    }

    @Override
    public final void onSuccess(String response) {
        if (this.startId != 0L) {
            if (this.operType == 0) {
                this.owner.newsList.addAll(NewsModel.parseNews(response));
                DataManager.dispatchMessage(MessageFactory.createMessage(2003, response));
            } else {
                // Newer items go in front of the ones already loaded
                this.owner.pendingNews = NewsModel.parseNews(response);
                // New [n1, n2] plus loaded [o1] gives [n1, n2, o1]; afterwards pendingNews and
                // newsList are the same list object.
                this.owner.pendingNews.addAll(this.owner.newsList);
                this.owner.newsList = this.owner.pendingNews;
                DataManager.dispatchMessage(MessageFactory.createMessage(2002, response));
            }
        } else {
            this.owner.newsList = NewsModel.parseNews(response);
            DataManager.dispatchMessage(MessageFactory.createMessage(2001, response));
        }

        NewsModel model = this.owner;
        Context context = OfflineService.instance.getApplicationContext();
        UnreadCounter unreadCounter = OfflineService.model.unreadCounter;
        // Type code 2 with default 0; if the stored size is 5 and the list holds 8, slot 3 is set
        // to 8, but if the stored size is 10 it stays unchanged.
        Integer storedSize = (Integer) AppUtils.readPreference(context, "MoloApp", "NewsInfomationSize", 0, 2);
        if (storedSize <= model.newsList.size()) {
            OfflineService service = OfflineService.instance;
            OfflineService.getModel().unreadCounter.setCount(3, model.newsList.size());
        }

    }
}
