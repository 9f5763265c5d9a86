/*
 * Worker started by PlaceLookup.textSearch: it downloads owner.requestUrl, turns each JSON result
 * into an Address and keeps only results typed as addresses. The list goes to owner.resultHandler
 * as what 2 in an Object[]. A failed request or a JSON error sends what 3 with no obj, reported
 * through onError.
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

final class TextSearchThread extends Thread
{
	final PlaceLookup owner;

	TextSearchThread(PlaceLookup lookup)
	{
		owner = lookup;
	}
	
	private void sendError(Message msg){
		msg.what=3;
		owner.resultHandler.sendMessage(msg);
	}
	
	/**
	 * True when any of political, street_address or route appears. Example: ["street_address"]
	 * keeps the place and ["restaurant", "food"] drops it; unlike in EstablishmentSearchThread,
	 * country alone does not count.
	 */
	private static boolean containsAddressTypes(JSONArray array){
		boolean result = false;
		try{
			for(int i=0; i<array.length();i++){					
				if(array.get(i).toString().equals("political"))
					result = true;
				if(array.get(i).toString().equals("street_address"))
					result = true;
				if(array.get(i).toString().equals("route"))
					result = true;	
			}
		} catch(JSONException e){}
		return result;
	}

	@Override
	public final void run()
	{
		Looper.prepare();
		Message msg = new Message();
		msg.what=2;
		List<Address> resultList;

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
			// A failed request leaves webResponse null, so parsing is skipped and the error is
			// sent.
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
			resultList = new ArrayList<Address>();
			JSONObject jo, loc;
			JSONArray  types;
			Address address;
			for(int i=0;i<jResult.length();i++){
				jo = jResult.getJSONObject(i);
				address = new Address(new Locale("zh-TW"));
				loc = jo.getJSONObject("geometry").getJSONObject("location");
				types = jo.getJSONArray("types");
				// A missing name, geometry, types or formatted_address key throws and loses the
				// whole list, not just this result.
				address.setLocality(jo.getString("formatted_address"));
				address.setFeatureName(jo.getString("name"));
				address.setLatitude(Double.valueOf(loc.getString("lat")));
				address.setLongitude(Double.valueOf(loc.getString("lng")));
				if(containsAddressTypes(types))
					resultList.add(address);					
			}
			// An empty list still counts as success and reaches onResults.
			msg.obj = new Object[]{resultList};
		} catch(JSONException e){
			e.printStackTrace();
			msg.what=3;
		}
		owner.resultHandler.sendMessage(msg);
	}
}
