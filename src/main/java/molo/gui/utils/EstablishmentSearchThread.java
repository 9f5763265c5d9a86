/*
 * Worker started by PlaceLookup.establishmentSearch: it downloads owner.requestUrl, turns each
 * JSON result into an Address and keeps only results whose types do not mark them as addresses.
 * The filtered list goes to owner.resultHandler as what 2 inside an Object[]. A failed request or
 * a JSON error instead sends what 3 with no list, which ResultHandler reports through onError.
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

final class EstablishmentSearchThread extends Thread
{
	final PlaceLookup owner;

	EstablishmentSearchThread(PlaceLookup lookup)
	{
		owner = lookup;
	}
	
	private void sendError(Message msg){
		msg.what=3;
		owner.resultHandler.sendMessage(msg);
	}
	
	/**
	 * True only when none of country, political, street_address or route appears in the array.
	 * Example: ["restaurant", "food"] gives true and the place is kept, while ["route"] gives
	 * false and it is dropped; a JSON error part-way returns what was found so far.
	 */
	private static boolean lacksAddressTypes(JSONArray array){
		boolean result = true;
		try{
			for(int i=0; i<array.length();i++){
				if(array.get(i).toString().equals("country"))
					result = false;
				if(array.get(i).toString().equals("political"))
					result = false;
				if(array.get(i).toString().equals("street_address"))
					result = false;
				if(array.get(i).toString().equals("route"))
					result = false;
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
        	// A failed request leaves webResponse null, so the error is sent and parsing is
        	// skipped.
        	if(webResponse == null){
        		sendError(msg);
        		return;
        	}
        	JSONObject jsonResponse = new JSONObject(webResponse);
        	JSONArray jsonResult = jsonResponse.getJSONArray("results");
        	resultList = new ArrayList<Address>();
        	if(jsonResult == null){
        		sendError(msg);
        		return;
        	}

        	JSONObject jo, loc;
        	JSONArray  types;
        	Address address;
        	for(int i=0;i<jsonResult.length();i++){
        		jo = jsonResult.getJSONObject(i);
        		address = new Address(new Locale("zh-TW"));
        		loc = jo.getJSONObject("geometry").getJSONObject("location");
        		types = jo.getJSONArray("types");
        		// formatted_address is stored as the locality; a missing name, geometry, types or
        		// formatted_address key throws and loses the whole list, not just this entry.
        		address.setLocality(jo.getString("formatted_address"));
        		address.setFeatureName(jo.getString("name"));
        		address.setLatitude(Double.valueOf(loc.getString("lat")));
        		address.setLongitude(Double.valueOf(loc.getString("lng")));
        		if(lacksAddressTypes(types))
        			resultList.add(address);					
        	}
        	msg.obj = new Object[]{resultList};
		} catch(JSONException e){
			e.printStackTrace();
			msg.what=3;
		}
        owner.resultHandler.sendMessage(msg);			
	}
}
