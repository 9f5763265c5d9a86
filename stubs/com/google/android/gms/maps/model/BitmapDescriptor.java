// Stand-in for Google Maps' BitmapDescriptor (not served by any registry here); holds the marker
// image, as this app only passes it from BitmapDescriptorFactory to MarkerOptions.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
