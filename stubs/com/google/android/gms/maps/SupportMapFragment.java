// Stand-in for Google Maps' SupportMapFragment (not served by any registry here); only the member
// this app calls. Its view is an empty frame and getMap() returns an in-memory GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private FrameLayout mapView;
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapView == null) {
            mapView = new FrameLayout(inflater.getContext());
        }
        return mapView;
    }

    /** The map, or null before the fragment has made its view. */
    public GoogleMap getMap() {
        if (map == null && mapView != null) {
            map = new GoogleMap(mapView);
        }
        return map;
    }
}
