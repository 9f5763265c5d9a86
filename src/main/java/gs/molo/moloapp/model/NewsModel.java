/*
 * Fetches news items over HTTP and keeps them in newsList for the news screen. handleMessage
 * unpacks a request, requestNews builds the query URL and runs it through MissionManager with a
 * NewsCallback, and the callback parses the reply with parseNews and updates newsList. pendingNews
 * is scratch space the callback uses when putting newer items in front.
 */
package gs.molo.moloapp.model;

import android.os.Message;
import android.util.Log;

import gs.molo.moloapp.http.MissionManager;

import java.util.ArrayList;

import molo.app.util.AccountInfo;
import molo.appr.OfflineService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewsModel extends ModelBase {

    public ArrayList newsList = new ArrayList();
    ArrayList pendingNews = new ArrayList();
    DataManager dataManager;

    public NewsModel(DataManager dataManager) {
        super(dataManager);
        this.dataManager = dataManager;
    }

    /**
     * Expects a JSON array of objects with content, id, publishDate and title, stored in the
     * avatar, name, email and nickname fields of AccountInfo; on a parse error the items read so
     * far are returned and the error is only logged.
     */
    public static ArrayList parseNews(String json) {
        ArrayList result = new ArrayList();

        try {
            JSONArray array = new JSONArray(json);

            for (int index = 0; index < array.length(); ++index) {
                JSONObject item = array.getJSONObject(index);
                AccountInfo news = new AccountInfo();
                news.setAvatar(item.getString("content"));
                news.setName(item.getString("id"));
                news.setEmail(item.getString("publishDate"));
                news.setNickname(item.getString("title"));
                result.add(news);
            }
        } catch (JSONException exception) {
            Log.e("JSONException", exception.toString());
        }

        return result;
    }

    private void requestNews(long startId, String local, int count, int operType) {
        // The type parameter is always sent empty; startId, operType and count go into the query
        // unchanged.
        String url = "http://appnews.chatapp.example:8080/appNews/QueryForMobile?local=" + local + "&type=" + "" + "&startID=" + startId + "&operType=" + operType + "&count=" + count;
        MissionManager requester = OfflineService.missionManager;
        // runGet is called statically; the reply is handled later in NewsCallback, which needs
        // startId and operType to choose how to merge.
        MissionManager.runGet(new NewsCallback(this, startId, operType), url);
    }

    @Override
    public final void handleMessage(Message message) {
        Object[] args = (Object[]) message.obj;
        switch (message.what) {
            case 2001:
                // Args are startId, local, count, operType; 2001 carries startId as an Integer
                // widened to long, while 2002 and 2003 must carry a Long.
                this.requestNews((Integer) args[0], (String) args[1], (Integer) args[2], (Integer) args[3]);
                break;
            case 2002:
                this.requestNews((Long) args[0], (String) args[1], (Integer) args[2], (Integer) args[3]);
                break;
            case 2003:
                this.requestNews((Long) args[0], (String) args[1], (Integer) args[2], (Integer) args[3]);
        }

    }
}
