/*
 * Worker started by PlaceLookup.reverseGeocode: it downloads owner.requestUrl and sends the first
 * result's formatted_address to owner.resultHandler as what 1, which ResultHandler passes to
 * onAddress. A failed request or any JSON problem sends what 3 with no obj, reported as onError.
 */
package molo.gui.utils;

import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ReverseGeocodeThread extends Thread
{
	final PlaceLookup owner;

	ReverseGeocodeThread(PlaceLookup lookup)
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
		msg.what=1;
		String result = null;

		// Unlike the search workers, this request adds no Referer header.
		HttpGet httpGet = new HttpGet(owner.requestUrl);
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
			if(webResponse == null)
			{
				sendError(msg);
				return;
			}			
			JSONObject jResponse = new JSONObject(webResponse);
			JSONArray jResult = jResponse.getJSONArray("results");
			if(jResult == null){
				sendError(msg);
				return;
			}
			// Only the first result is used; an empty results array makes getJSONObject throw,
			// which ends in onError.
			JSONObject jLocation =  jResult.getJSONObject(0);
			if(jLocation == null){
				sendError(msg);
				return;
			}
			result = jLocation.getString("formatted_address");
			// Wrapped in Object[] because ResultHandler reads results[0].
			msg.obj = new Object[]{result};
		} catch(JSONException e){
			e.printStackTrace();
			msg.what=3;
		}
		owner.resultHandler.sendMessage(msg);
	}
}
