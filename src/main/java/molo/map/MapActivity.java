/*
 * Map screen that works in one of two modes, read from the openMapType intent extra. In mode 1 the
 * user picks and sends a position, by search markers, location fixes or the camera center; in mode
 * 0 the screen only shows a given target with its address. Listener classes in this package read
 * and write the package-private fields directly, so camera, marker, share and location callbacks
 * all share currentLatLng, currentLatE6/currentLngE6, zoomLevel and the dialogs. A chosen position
 * goes back to the caller as result code 2. A lock-password screen is requested after each pause.
 */
package molo.map;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import gs.molo.moloapp.image.BitmapUtils;
import gs.molo.moloapp.model.DataManager;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.PlaceLookup;
import molo.passlock.InputPassActivtiy;

public class MapActivity extends FragmentActivity implements ConnectionCallbacks,
		OnConnectionFailedListener, LocationListener,
		OnMyLocationChangeListener {

	
	private final LatLng defaultLatLng = new LatLng(25.033447,121.563846);
	/**
	 * Zoom used for every programmatic camera move; CameraChangeListener keeps it in step with the
	 * user's zoom.
	 */
	float zoomLevel = 13.0f;
	private final float minZoom = 0;
	private final float maxZoom = 0;
	private GoogleApiClient apiClient;
	private LocationRequest locationRequest;
	private LocationFinder locationHelper;
	
	/**
	 * Target position from the intent in mode 0, in degrees times one million.
	 */
	int targetLatE6 = 0;
	int targetLngE6 = 0;
	ProgressDialog progressDialog;
	int retryCount = 0;
	public Geocoder geocoder;
	public View.OnClickListener buttonClickListener;
	View.OnClickListener shareClickListener;
	ImageView clearSearchButton;
	ImageView sendPositionIcon;     
	public GoogleMap googleMap;
	private SupportMapFragment mapFragment;
	Button locateButton;
	Button farButton;
	Button closeButton;
	Button shareButton;
	LinearLayout contentView;
	LinearLayout searchBar;        
	FrameLayout overlayLayout;            
	EditText searchEditText;
	TextView addressText;
	LinearLayout.LayoutParams contentParams;
	LatLngBounds.Builder boundsBuilder;
	LatLngBounds visibleBounds;          
	int markerCount = 0;
	private View.OnClickListener clearClickListener;
	private Handler handler;
	private LocationManager locationManager;
	private Criteria criteria;
	private LocationCallback locationCallback;
    
 
	/**
	 * Latest chosen position in degrees times one million, truncated; the share and confirm paths
	 * return these values to the caller.
	 */
	int currentLatE6 = 0;
	int currentLngE6 = 0;
	
	PlaceLookup sharer;                   
	/**
	 * Set to true once the reverse geocoding for a share returns an address.
	 */
	boolean shareSent;                   
	LatLng currentLatLng;
	/**
	 * Set when search markers are shown, so the next camera change keeps the share button hidden.
	 */
	boolean hasSearchResult;
	/**
	 * Five minutes; within this time window findBestLocation compares accuracy instead of age.
	 */
	private final long locationMaxAgeMs = 300000L;
	/**
	 * Screen mode: 1 for picking a position, 0 for showing a given target; it stays 0 when the
	 * intent has no extras.
	 */
	int openMapType;
	/**
	 * Reference to this same instance, assigned in onCreate and used by the listener classes.
	 */
	MapActivity activity;
	Dialog dialog;
	/**
	 * Cleared in onPause and set again by onCreate or by a non-cancelled activity result; onResume
	 * asks for the password while it is false.
	 */
	boolean unlocked;
	String addressLabel;
	LatLng addressLatLng;
	/**
	 * Lets MapLocationCallback move the camera once, on the first last known fix.
	 */
	boolean initialFixPending;     
	/**
	 * Markers added by showSearchResults; clearMarkers empties it.
	 */
	ArrayList markers = new ArrayList();
	private final TextView.OnEditorActionListener editorActionListener;  
	Bitmap markerBitmap;	

	/**
	 * Any returning result that is not cancelled, including from the password screen, marks the
	 * activity unlocked so onResume does not ask again.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_CANCELED) {
			unlocked = true;
		}
	}
	
	// Picks the most suitable last known location among the given providers
	Location findBestLocation(List<String> providers)
	{
	    Location bestLocation;
	    if (this.locationManager != null)
	    {
	      bestLocation = null;
	      for (String provider : providers)
	      {
	        if (provider != null && this.locationManager.isProviderEnabled(provider))
	        {
	          Location location = this.locationManager.getLastKnownLocation(provider);
	          boolean isBetter;
	          if (location != null)
	          {
	            if (bestLocation == null) {
	              isBetter = true;
	            } else {
	              long timeDelta = location.getTime() - bestLocation.getTime();
	              if (timeDelta > this.locationMaxAgeMs) {
	                isBetter = true;
	              } else if (timeDelta < -this.locationMaxAgeMs) {
	                isBetter = false;
	              } else {
	                // The accuracy difference is truncated to an int, so differences under one
	                // metre count as equal.
	                int accuracyDelta = (int)(location.getAccuracy() - bestLocation.getAccuracy());
	                if (accuracyDelta < 0) {
	                  isBetter = true;
	                } else if (timeDelta > 0L && accuracyDelta <= 0) {
	                  isBetter = true;
	                } else if (timeDelta <= 0L) {
	                  isBetter = false;
	                } else if (accuracyDelta > 200) {
	                  isBetter = false;
	                } else {
	                  String newProvider = location.getProvider();
	                  String bestProvider = bestLocation.getProvider();
	                  isBetter = bestProvider == null ? true : newProvider.equals(bestProvider);
	                }
	              }
	            }
	          } else {
	            isBetter = false;
	          }
	          if (isBetter) {
	            bestLocation = location;
	          }
	        }
	      }
	    }
	    else
	    {
	      bestLocation = null;
	    }
	    return bestLocation;
	  }
	
	/**
	 * Looks up the location service on each call and reports only whether the gps provider is
	 * enabled.
	 */
	public static boolean isGpsEnabled(Context context)
	{
	    return ((LocationManager)context.getSystemService("location")).isProviderEnabled("gps");
	  }

	/**
	 * Removes every marker in the given list from the map, then empties this activity's own
	 * markers list whichever list was passed.
	 */
	void clearMarkers(ArrayList markerList)
	{
		for (Marker marker : (ArrayList<Marker>) markerList) {
			marker.remove();
		}
		this.markers.clear();
	}

	/**
	 * Adds one marker per geocoded address, with the feature name as title and the locality as
	 * snippet; MarkerClickListener shows the snippet and ConfirmClickListener returns it. Each
	 * position also extends boundsBuilder.
	 */
	void showSearchResults(List addresses)
	{
		for (Address address : (List<Address>) addresses) {
			this.addressLabel = "";
			this.addressLabel = address.getLocality() + "\n";
			this.addressLatLng = new LatLng(address.getLatitude(), address.getLongitude());
			Marker marker = this.googleMap.addMarker(new MarkerOptions().position(this.addressLatLng)
					.title(address.getFeatureName())
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.icon_map_searchpoint))).snippet(this.addressLabel));
			marker.setFlat(false);
			this.markers.add(marker);
			this.boundsBuilder.include(this.addressLatLng);
		}
		// With at least one result, the camera moves to the first address at the current zoom and
		// the share button is hidden; the progress dialog is closed in every case, including an
		// empty list.
		if (addresses.size() > 0) {
			this.hasSearchResult = true;
			this.shareButton.setVisibility(View.GONE);
			Address firstAddress = (Address) addresses.get(0);
			this.currentLatLng = new LatLng(firstAddress.getLatitude(), firstAddress.getLongitude());
			CameraPosition cameraPosition = new CameraPosition.Builder().target(this.currentLatLng).zoom(this.zoomLevel).bearing(0.0F).tilt(0.0F).build();
			this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
		hideProgress();
	}
	
	/**
	 * The listeners are created here, before onCreate, so they already exist when onCreate
	 * attaches them to the views.
	 */
	public MapActivity()
	{
		this.shareSent = false;
	    this.retryCount = 0;
	    this.boundsBuilder = new LatLngBounds.Builder();
	    this.markerCount = 0;
	    this.clearClickListener = new ClearSearchClickListener(this);
	    this.buttonClickListener = new ZoomButtonListener(this);
	    this.editorActionListener = new SearchEditorActionListener(this);
	    this.shareClickListener = new ShareClickListener(this);
	    this.targetLatE6 = 0;
	    this.targetLngE6 = 0;
	    this.currentLatE6 = 0;
	    this.currentLngE6 = 0;
	}
	
	/**
	 * Both calls post to the UI thread, so callbacks on other threads can use them.
	 */
	public final void showProgress()
	{
		runOnUiThread(new ShowProgressTask(this));
	}

	public final void hideProgress()
	{
		runOnUiThread(new HideProgressTask(this));
	}

	/**
	 * Runs only in mode 1, because only that mode builds apiClient. If a fused last location
	 * exists, the camera jumps to it at once. It then subscribes to updates every 5 s (at most
	 * every 1 s); onLocationChanged removes the subscription after the first non-null fix.
	 */
	public void onConnected(Bundle connectionHint)
	{
		Log.i("MapActivity", "GoogleApiClient onConnected");

		this.locationRequest = LocationRequest.create();
		locationRequest.setPriority(102);
		locationRequest.setInterval(5000L); // 5 seconds
		locationRequest.setFastestInterval(1000L); // 1 second
		Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
		if (lastLocation != null) {
			currentLatE6 = (int)(lastLocation.getLatitude() * 1E6);
			currentLngE6 = (int)(lastLocation.getLongitude() * 1E6);
			CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())).zoom(this.zoomLevel).bearing(0.0F).tilt(0.0F).build();
			if (googleMap != null) {
				googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
		}
		LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, this.locationRequest, this);
	}

	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		Log.i("MapActivity", "GoogleApiClient connection has failed");
	}

	public void onConnectionSuspended(int cause)
	{
		Log.i("MapActivity", "GoogleApiClient connection has been suspend");
	}

	/**
	 * Builds the views, wires the listeners, then applies the mode from the intent before setting
	 * the content view last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        activity = this;
		this.handler = new Handler();
		this.unlocked = true;
		this.markerBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_map_searchpoint);
	    contentView = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.mapactivity, null);
	    this.mapFragment = (SupportMapFragment)activity.getSupportFragmentManager().findFragmentById(R.id.map);
	    this.sharer = new PlaceLookup();
	    
	    contentParams = new LinearLayout.LayoutParams(-1, -1);
	    
	    this.sendPositionIcon = ((ImageView)this.contentView.findViewById(R.id.icon_send_position));
	    this.searchBar = ((LinearLayout)this.contentView.findViewById(R.id.llMapSearch));
	    this.overlayLayout = ((FrameLayout)this.contentView.findViewById(R.id.flOverlay));
	    this.searchEditText = ((EditText)this.contentView.findViewById(R.id.etMapSearch));
	    this.searchEditText.setOnEditorActionListener(this.editorActionListener);
	    this.searchEditText.addTextChangedListener(new SearchTextWatcher(this));
	    this.clearSearchButton = ((ImageView)this.contentView.findViewById(R.id.iv_search_clear));
	    this.clearSearchButton.setOnClickListener(this.clearClickListener);

	    this.shareButton = ((Button)this.contentView.findViewById(R.id.btnMapShare));
	    this.addressText = ((TextView)this.contentView.findViewById(R.id.tv_Address));
	    this.locateButton = ((Button)this.contentView.findViewById(R.id.btn_map_locate));
	    this.farButton = ((Button)this.contentView.findViewById(R.id.btn_map_far));
	    this.closeButton = ((Button)this.contentView.findViewById(R.id.btn_map_close));
	    this.closeButton.setOnClickListener(this.buttonClickListener);
	    this.farButton.setOnClickListener(this.buttonClickListener);
	    this.shareButton.setOnClickListener(this.shareClickListener);
	    this.googleMap = this.mapFragment.getMap();
	    this.progressDialog = new ProgressDialog(activity);
	    // The progress dialog cannot be cancelled, so it stays up until hideProgress runs after a
	    // search or share.
	    this.progressDialog.setCancelable(false);
	    ProgressDialog loadingDialog = this.progressDialog;
	    String loadingMessage = OfflineService.instance.getString(R.string.string_loadingMSG);
	    loadingDialog.setMessage(loadingMessage);
	    this.dialog = new Dialog(activity, R.style.dialog);
	    this.geocoder = new Geocoder(activity, Locale.getDefault());
	    this.locationManager = (LocationManager)activity.getSystemService("location");
	    this.locateButton.setOnClickListener(new LocateClickListener(this));
	    
	    this.criteria = new Criteria();
	    this.criteria.setBearingRequired(false);
	    this.criteria.setSpeedRequired(false);
	    this.criteria.setAltitudeRequired(false);

	    this.locationCallback = new MapLocationCallback(this);
	    // Armed here so that only the first last known fix from LocationFinder moves the camera.
	    this.initialFixPending = true;
	    this.locationHelper = new LocationFinder(this);
	    this.locationHelper.setListener(this.locationCallback);
	    Bundle extras = activity.getIntent().getExtras();
	    if (extras != null) {
	      this.openMapType = extras.getInt("openMapType");
	      if (this.googleMap != null) {
	        this.googleMap.clear();
	      }
		  // Values other than 0 and 1 match no case and leave the layout's default visibility.
		  switch (this.openMapType) {
	      	  case 1:
	      		  locateButton.setVisibility(View.VISIBLE);
	      		  // The client is only built here; onStart and onStop connect and disconnect it
	      		  // only when it exists in mode 1.
	      		  apiClient = new GoogleApiClient.Builder(this)
	      		  					   .addApi(LocationServices.API)
	      		  					   .addConnectionCallbacks(this)
	      		  					   .addOnConnectionFailedListener(this)
	      		  					   .build();
	      		  Message message = new Message();
	      		  message.what = 2;
	      		  // Posts a message with what set to 2 to the location helper's handler.
	      		  this.locationHelper.handler.sendMessage(message);
	      		  addressText.setVisibility(View.GONE);
				  // Search, share and send controls are shown only when a map is available.
				  if (googleMap != null) {
					  searchBar.setVisibility(View.VISIBLE);
					  shareButton.setVisibility(View.VISIBLE);
					  sendPositionIcon.setVisibility(View.VISIBLE);
		  	      } else {
					  searchBar.setVisibility(View.GONE);
					  shareButton.setVisibility(View.GONE);
					  sendPositionIcon.setVisibility(View.GONE);
				  }
	      		  break;
	      	  case 0:
	      		  locateButton.setVisibility(View.GONE);
	      		  searchBar.setVisibility(View.GONE);
	      		  shareButton.setVisibility(View.GONE);
	      		  sendPositionIcon.setVisibility(View.GONE);
		  	      if (googleMap != null) {
		  	    	  addressText.setVisibility(View.VISIBLE);
		  	      } else {
		  	    	  addressText.setVisibility(View.GONE);
		  	      }
	      		  break; 
	      }
	    }
	    

	    
	    // Map listeners are registered only when the fragment returned a map.
	    if (this.googleMap != null)
	    {
	      this.googleMap.setMapType(1);
	      this.googleMap.setOnMarkerClickListener(new MarkerClickListener(this));
	      this.googleMap.setOnCameraChangeListener(new CameraChangeListener(this));
	      this.googleMap.setOnMyLocationChangeListener(this);
	      this.googleMap.setOnMyLocationButtonClickListener(new MyLocationButtonListener(this));
	
	      if (this.openMapType == 0) {
	    	  targetLatE6 = extras.getInt("Latitude", 0);
	          targetLngE6 = extras.getInt("Longitude", 0);
	          int i = targetLatE6;
	          int j = targetLngE6;
	          String address = extras.getString("Address");
	          addressText.setText(address);
	          targetLatE6 = i;
	          targetLngE6 = j;
	          // The coordinates come in as degrees times one million, e.g. 25033447 / 1E6 =
	          // 25.033447, and the camera opens at a fixed zoom of 14.
	          googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(targetLatE6 / 1E06 , targetLngE6 / 1E06), 14.0F));
	          this.currentLatLng = new LatLng(targetLatE6 / 1E06, targetLngE6 / 1E06);

	          Bitmap icon = BitmapUtils.decodeResourceScaled(R.drawable.icon_map_set, 230, 180);
	          // The target marker is added only if the scaled icon could be decoded.
	          if(icon != null) {
	        	    GoogleMap googleMap = this.googleMap;
	        	    MarkerOptions markerOptions = new MarkerOptions()
	        	    .position(this.currentLatLng)
	        	    .title(address).icon(BitmapDescriptorFactory.fromBitmap(icon));
	        	    googleMap.addMarker(markerOptions);
	        	}
	      }
	    }
	    activity.setContentView(this.contentView);
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Called by the fused provider and directly by LocateClickListener. A null argument falls back
	 * to the fused last location. A non-null fix removes the update subscription, so only the
	 * first fix is followed. The position is then stored in the shared fields and in preferences
	 * as decimal strings.
	 */
	public void onLocationChanged(Location newLocation)
	{
		Log.i("MapActivity", "GoogleApiClient onLocationChanged");
		Location location = newLocation;
		if (location == null) {
			location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
		} else {
			LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
		}
		// Nothing to do if the fallback location is also null.
		if (location == null) {
			return;
		}
		this.currentLatE6 = (int)(location.getLatitude() * 1E6);
		this.currentLngE6 = (int)(location.getLongitude() * 1E6);
		this.currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		AppUtils.savePreference("GPSLatitude", String.valueOf(location.getLatitude()), String.class);
		AppUtils.savePreference("GPSLongitude", String.valueOf(location.getLongitude()), String.class);
		// Without a map there is no camera to store or move.
		if (googleMap == null) {
			return;
		}
		// The saved zoom, bearing and tilt are the camera's values before the move below.
		AppUtils.savePreference("GPSCameraSize", String.valueOf(googleMap.getCameraPosition().zoom), String.class);
		AppUtils.savePreference("GPSCameraBearing", String.valueOf(googleMap.getCameraPosition().bearing), String.class);
		AppUtils.savePreference("GPSCameraTilt", String.valueOf(googleMap.getCameraPosition().tilt), String.class);
	    CameraPosition cameraPosition;
	    // The move keeps the current zoom and resets bearing and tilt to 0.
	    cameraPosition = new CameraPosition.Builder().target(this.currentLatLng).zoom(this.zoomLevel).bearing(0.0F).tilt(0.0F).build();
	    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	/**
	 * Only logs; the map's own location dot does not change the chosen position.
	 */
	public void onMyLocationChange(Location location)
	{
		Log.i("MapActivity", "onMyLocationChange");
	}

	protected void onPause()
	{
		super.onPause();
		// Any pause re-locks the screen, so the next onResume asks for the password.
		this.unlocked = false;
	}
	
	protected void onResume()
	{
		super.onResume();
		// The password screen is started only when the stored lock password is non-empty; its
		// non-cancelled result sets unlocked in onActivityResult.
		if ((!this.unlocked) && (!DataManager.screenLockPassword.equals("")))
		{
			Intent passIntent = new Intent(activity, InputPassActivtiy.class);
			passIntent.setFlags(536870912);
			passIntent.addFlags(131072);
			startActivityForResult(passIntent, 0);
		}
	}

	protected void onStart()
	{
		super.onStart();
		// connect here is paired with disconnect in onStop, and both run only in mode 1 with a
		// built client.
		if ((this.openMapType == 1) && (this.apiClient != null)) {
			apiClient.connect();
		}
	}

	protected void onStop()
	{
		if ((this.openMapType == 1) && (this.apiClient != null)) {
			apiClient.disconnect();
        }
		super.onStop();
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}
}
