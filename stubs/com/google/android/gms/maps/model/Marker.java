// Stand-in for Google Maps' Marker (not served by any registry here); only the members this app
// calls. A marker is kept in its map's in-memory list until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private boolean flat;

    /** Made by GoogleMap.addMarker, which passes the list the marker lives in. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Only stored and never read, while a flat marker in Google Maps lies on the map and turns
     * with it.
     */
    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public void remove() {
        owner.remove(this);
    }
}
