/*
 * Holds the shared state for a coarse location lookup: the Context, the LocationManager, the
 * callback and a listener that unregisters after one fix. LocationFinderHandler and
 * SingleLocationListener read and write this state. Construction queues message 1 so the manager
 * is fetched on the handler's thread, and a listener must be set before message 2 is handled.
 */
package molo.map;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

public final class LocationFinder {
        LocationManager locationManager = null;
        LocationCallback listener;
        Context context;
        public final LocationListener locationListener = new SingleLocationListener(this);
        public LocationFinder(Context context) {
            this.context = context;
            // message 1 makes the handler fetch the LocationManager
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
        
        public final void setListener(LocationCallback locationCallback)
        {
        	this.listener = locationCallback;
        }
        /**
         * Field initializers run before the constructor body, so handler already exists when the
         * constructor sends message 1, even though it is declared last.
         */
        public Handler handler= new LocationFinderHandler(this);
}
