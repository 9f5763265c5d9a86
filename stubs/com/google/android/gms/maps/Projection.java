// Stand-in for Google Maps' Projection (not served by any registry here); only the member this app
// calls. The visible region is worked out with the Web Mercator projection (256 dp tiles) for the
// camera and the map view's size; bearing and tilt are ignored.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int widthPx;
    private final int heightPx;
    private final float density;

    Projection(CameraPosition camera, int widthPx, int heightPx, float density) {
        this.camera = camera;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.density = density;
    }

    public VisibleRegion getVisibleRegion() {
        double world = 256.0 * density * Math.pow(2.0, camera.zoom);
        double sinLat = Math.sin(Math.toRadians(camera.target.latitude));
        double x = (camera.target.longitude + 180.0) / 360.0 * world;
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * world;
        double halfW = Math.min(widthPx / 2.0, world / 2.0);
        LatLng southwest = new LatLng(latitude(y + heightPx / 2.0, world), (x - halfW) / world * 360.0 - 180.0);
        LatLng northeast = new LatLng(latitude(y - heightPx / 2.0, world), (x + halfW) / world * 360.0 - 180.0);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    private static double latitude(double y, double world) {
        double clamped = Math.max(0.0, Math.min(world, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * clamped / world))));
    }
}
