// Stand-in for Google Play services' location LocationListener (not served by any registry here);
// only the callback this app implements.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
