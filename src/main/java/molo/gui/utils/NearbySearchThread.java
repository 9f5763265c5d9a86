/*
 * Worker started by PlaceLookup.nearbySearch: it downloads owner.requestUrl, turns each JSON
 * result that has a vicinity into an Address and posts the list to owner.resultHandler as what 2.
 * A failed request or a JSON error sends what 3 with no obj, which ResultHandler reports as
 * onError.
 */
package molo.gui.utils;

import android.location.Address;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NearbySearchThread extends Thread
{
	final PlaceLookup owner;

	NearbySearchThread(PlaceLookup lookup)
	{
		owner = lookup;
	}
	
	private void sendError(Message msg){
		msg.what = 3;
		owner.resultHandler.sendMessage(msg);
	}
	
	@Override
	public final void run()
	{
		Looper.prepare();
		Message msg = new Message();
		msg.what=2;

		HttpGet httpGet = new HttpGet(owner.requestUrl);
		httpGet.addHeader("Referer", "https://google-developers.appspot.com/maps/documentation/javascript/examples/full/places-searchbox");
		DefaultHttpClient httpclient = new DefaultHttpClient(); // create an HTTP client
		String webResponse = null;
		try 
		{
			HttpResponse response = httpclient.execute(httpGet);
			webResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (ClientProtocolException e) {
			msg.what=3;
		} catch (IOException e) {
			msg.what=3;
		}
		try{
			// A failed request leaves webResponse null, so the error is sent and parsing is
			// skipped.
			if(webResponse == null){
				sendError(msg);
				return;
			}			
			JSONObject jResponse = new JSONObject(webResponse);
			JSONArray jResult = jResponse.getJSONArray("results");
			if(jResult == null){
				sendError(msg);
				return;
			}
			List<Address> resultList = new ArrayList<Address>();
			JSONObject jo, loc;
			Address address;
			for(int i=0;i<jResult.length();i++)
			{
				jo = jResult.getJSONObject(i);
				address = new Address(new Locale("zh-TW"));
				loc = jo.getJSONObject("geometry").getJSONObject("location");
				// vicinity becomes the locality. Results without it are built but not added, so
				// three results where one lacks a vicinity yield a list of two.
				if(jo.has("vicinity"))
					address.setLocality(jo.getString("vicinity"));
				address.setFeatureName(jo.getString("name"));
				address.setLatitude(Double.valueOf(loc.getString("lat")));
				address.setLongitude(Double.valueOf(loc.getString("lng")));
				if(jo.has("vicinity"))
					resultList.add(address);	
			}
			// Wrapped in Object[] because ResultHandler reads results[0]; an empty list still
			// reaches onResults.
			msg.obj = new Object[]{resultList};
		} catch(JSONException e){
			e.printStackTrace();
			msg.what=3;
		}
		owner.resultHandler.sendMessage(msg);
	}
}
