/*
 * Receives the result of the game-list GET and always ends in GameListLoader.parseGames. A failed
 * request and a body that is not a JSON array both pass an empty array, so the loader still clears
 * its queue and notifies, leaving an empty list instead of stale entries.
 */
package gs.molo.moloapp.model.treasure.gamelist;

import android.util.Log;

import gs.molo.moloapp.http.mission.MissionListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 供抓取遊戲列表用
 * 
 */
final class GameListCallback
		extends MissionListener
{

	final GameListLoader	loader;

	GameListCallback(GameListLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public final void onFailure(int statusCode)
	{
		Log.d("gameList", "下載失敗");
		JSONArray list = new JSONArray();
		this.loader.parseGames(list);
	}

	@Override
	public final void onSuccess(String response)
	{
		Log.d("gameList", "下載遊戲列表成功");
		try
		{
			JSONArray list = new JSONArray(response);
			this.loader.parseGames(list);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.d("gameList", "取得遊戲List的JSONArray發生錯誤");
			JSONArray list = new JSONArray();
			this.loader.parseGames(list);
		}

	}

}
