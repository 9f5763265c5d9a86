// Stand-in for Google Maps' BitmapDescriptorFactory (not served by any registry here); only the
// member this app calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * Never fails for want of initialisation, unlike Google Maps, where this factory throws until
     * the maps library is initialised.
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
