/*
 * Fetches the list of substitute games from the server and fills the ApkDownloadManager queue with
 * one Emoticon per valid entry, marking which ones are installed on the device. requestGames
 * starts the fetch, GameListCallback hands the reply to parseGames, and markInstalled later
 * re-checks installation for entries already queued. With no network the server is skipped and
 * parseGames gets an empty array.
 */
package gs.molo.moloapp.model.treasure.gamelist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import gs.molo.moloapp.model.outsidegame.ApkDownloadManager;
import molo.app.util.AppUtils;
import molo.app.util.Emoticon;
import molo.appr.OfflineService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抓取伺服器傳回的替代APK List
 * 
 */
public final class GameListLoader
{
	private ApkDownloadManager listener;
	private Context context;

	public GameListLoader(ApkDownloadManager listener)
	{
		this.context = OfflineService.instance;
		this.listener = listener;
	}

	/**
	 * Clears the queue first and calls notifyQueue last on every path, so an empty or unparsable
	 * list leaves the listener with an empty queue rather than old entries.
	 */
	final void parseGames(JSONArray jsonArray)
	{
		// 清空原有jsonArray
		listener.clearQueue();

		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);

		// Indexes installed packages by name so each list entry is matched with one lookup instead
		// of a scan.
		HashMap<String, PackageInfo> map = new HashMap<String, PackageInfo>();
		for (PackageInfo p : packageInfos)
			map.put(p.packageName, p);

		if (jsonArray.length() > 0) // 抓取伺服器list成功
		{
			for (int i = 0; i < jsonArray.length(); i++)
			{
				try
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// An entry with any of these four fields empty is dropped without logging. A
					// missing key throws JSONException instead, which is logged and skips only
					// that entry.
					if (!jsonObject.getString("name").equals("")
							&& !jsonObject.getString("package").equals("")
							&& !jsonObject.getString("activity").equals("")
							&& !jsonObject.getString("downloadParameter")
									.equals(""))
					{
						Emoticon app = new Emoticon(jsonObject.getInt("id"),
								jsonObject.getString("name"),
								jsonObject.getString("package"),
								jsonObject.getString("activity"),
								jsonObject.getInt("downloadType"),
								jsonObject.getString("downloadParameter"));
						app.setLabel(jsonObject.getString("icon"));

						// Installed entries get the installed app's own icon; the others stay
						// queued with visible false.
						if (map.containsKey(jsonObject.getString("package")))
						{
							app.visible = true;
							app.icon = map.get(jsonObject.getString("package"))
									.applicationInfo.loadIcon(context
											.getPackageManager());
						}
						else
							app.visible = false;
						// 際存現有JSON Array
						listener.enqueue(app);
					}
				}
				catch (JSONException e)
				{
					Log.d("gameList", "json 解析失敗");
					e.printStackTrace();
				}
			}
		}

		listener.notifyQueue();

	}

	public final void markInstalled()
	{
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packs = packageManager.getInstalledPackages(0);
		ArrayList<String> packlist = new ArrayList<String>();

		for (PackageInfo p : packs)
			packlist.add(p.applicationInfo.packageName);

		// Compares each queued entry's imagePath with the installed package names, so visibility
		// follows whatever value the Emoticon constructor stored in that field.
		List<Emoticon> list = (List<Emoticon>) listener.getQueue();
		for (int i = 0; i < list.size(); ++i)
		{
			Emoticon emoticon = (Emoticon) (list.get(i));
			if (packlist.contains(emoticon.imagePath))
				emoticon.visible = true;
			else
				emoticon.visible = false;
		}
		listener.notifyQueueChanged();
	}

	public final void requestGames()
	{
		if (!AppUtils.isNetworkAvailable(context))
		{
			JSONArray array = new JSONArray();
			parseGames(array);
		}
		else
		{
			Resources resources = context.getResources();
			Configuration configuration = resources.getConfiguration();
			Locale locale = configuration.locale;

			int localID = OfflineService.model.selfManager.getUserInfo().getCountryCode();
			int platform = 0;

			// platform stays 0 only when this app runs under the one package name compared here;
			// any other package sends 2.
			if (!"molo.appc".equals(OfflineService.instance.getPackageName()))
				platform = 2;

			// The country code is sent with a leading plus, so a code of 44 goes out as
			// CountryCode=+44, followed by the device locale's country and language.
			String url = "http://news.app-host.example:8080/appGameList/QueryForMobile?"
					+ "platform="
					+ platform
					+ "&CountryCode="
					+ "+"
					+ localID
					+ "&country="
					+ locale.getCountry()
					+ "&Language="
					+ locale.getLanguage();
			OfflineService.missionManager.runGet(new GameListCallback(this), url);
		}
	}
}
