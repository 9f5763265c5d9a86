/*
 * Starts one of four Google Maps web-service lookups on a background thread and reports to a
 * PlaceCallback: reverse geocode, nearby search, text search and establishment search. Each public
 * method builds the request URL, stores it and the callback in shared fields, calls onStart, then
 * runs the matching worker. The worker reads requestUrl, parses the JSON and posts a Message to
 * resultHandler, which calls back on the thread that built this object. Because requestUrl and
 * callback are single fields, a newer call replaces them for any lookup still running.
 */
package molo.gui.utils;

import android.net.Uri;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.Locale;

import molo.util.AppConfig;

public final class PlaceLookup
{
	PlaceCallback callback;
	String requestUrl = "";
	DecimalFormat coordFormat = new DecimalFormat("#.#######");
	/**
	 * The no-argument Handler binds to the Looper of the thread constructing this object, so
	 * callbacks run there; build it on a thread that has a Looper, such as the main thread.
	 */
	final Handler resultHandler = new ResultHandler(this);
	Thread reverseGeocodeThread = new ReverseGeocodeThread(this);
	Thread nearbyThread = new NearbySearchThread(this);
	Thread textSearchThread = new TextSearchThread(this);
	Thread establishmentThread = new EstablishmentSearchThread(this);

	public final void reverseGeocode(LatLng location, PlaceCallback pCallback)
	{
		requestUrl = AppConfig.httpUrl("http://maps.google.com/maps/api/geocode/json?latlng="+ location.latitude + "," + location.longitude 
				+ "&sensor=true&language="+ Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
		callback = pCallback;
		callback.onStart();
		// Wrapping the stored worker as a Runnable in a new Thread lets the same object run again
		// on later calls, which starting the worker directly a second time would not allow.
		new Thread(reverseGeocodeThread).start();
	}

	public final void nearbySearch(String keyword, LatLng location, PlaceCallback pCallback)
	{
		// Keyword and query are URL encoded before they are inserted into the request.
		String params = "keyword="+Uri.encode(keyword)
				+"&location="+location.latitude+","+location.longitude
				+"&rankby=distance"
				+"&language="+Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry()
				+"&key=YOUR_API_KEY";
		requestUrl = AppConfig.httpUrl("https://maps.googleapis.com/maps/api/place/nearbysearch/json?"+params);
		callback = pCallback;
		callback.onStart();
		new Thread(nearbyThread).start();
	}

	public final void textSearch(String query, PlaceCallback pCallback,LatLng location)
	{
		String params = "query="+Uri.encode(query)
				+"&types=street_address"
				+"&location="+location.latitude+","+location.longitude
				+"&radius=50000"
				+"&language="+Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry()
				+"&key=YOUR_API_KEY";
		requestUrl = AppConfig.httpUrl("https://maps.googleapis.com/maps/api/place/textsearch/json?"+params);
		callback = pCallback;
		callback.onStart();
		new Thread(textSearchThread).start();
	}

	public final void establishmentSearch(String query, PlaceCallback pCallback,LatLng location)
	{
		String params = "query="+Uri.encode(query)
				+"&types=establishment"
				+"&location="+location.latitude+","+location.longitude
				+"&radius=50000"
				+"&language="+Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry()
				+"&key=YOUR_API_KEY";
		// Same endpoint as textSearch; only types=establishment and the worker's result filter
		// differ.
		requestUrl = AppConfig.httpUrl("https://maps.googleapis.com/maps/api/place/textsearch/json?"+params);
		callback = pCallback;
		callback.onStart();
		new Thread(establishmentThread).start();
	}
}
