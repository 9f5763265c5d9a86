/*
 * Does LocationFinder's work on the handler's looper thread, chosen by message code. Code 1
 * fetches the LocationManager. Code 2 needs that manager and a listener: it picks the best enabled
 * provider for a low-power coarse fix, hands the cached fix to the callback and then asks for live
 * updates. Both messages pass through one queue, so a 2 sent after construction is processed after
 * the 1.
 */
package molo.map;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

final class LocationFinderHandler extends Handler
{
        final LocationFinder finder;
        LocationFinderHandler(LocationFinder finder)
        {
        	this.finder = finder;
        }
        @Override
        public final void handleMessage(Message msg) {
                switch (msg.what) 
                {
                case 1:
                {
                        finder.locationManager = (LocationManager) this.finder.context.getSystemService(Context.LOCATION_SERVICE);
                } break;
                case 2:
                {
                        try
                        {
                                Criteria cri = new Criteria();
                                cri.setAccuracy(Criteria.ACCURACY_COARSE);
                                cri.setAltitudeRequired(false);
                                cri.setBearingRequired(false);
                                cri.setCostAllowed(true);
                                cri.setPowerRequirement(Criteria.POWER_LOW);
                                
                                // The true argument limits the choice to providers that are
                                // currently enabled.
                                String provider = this.finder.locationManager.getBestProvider(cri, true);
                                
                                Location loc=this.finder.locationManager.getLastKnownLocation(provider);
                                this.finder.listener.onLastKnownLocation(loc);
                                // Asks for updates at most every 100 ms with no minimum distance;
                                // SingleLocationListener unregisters itself after the first
                                // update.
                                this.finder.locationManager.requestLocationUpdates(provider, 100, 0, this.finder.locationListener);
                                
                        } catch(Exception e)
                        {
                                // Any failure is only printed: the remaining steps are skipped and
                                // no error reaches the callback.
                                e.printStackTrace();
                        }
                } break;
                }
        }
}
