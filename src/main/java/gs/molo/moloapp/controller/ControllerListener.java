/*
 * Marker type for the objects kept in a controller's listeners list.
 */
package gs.molo.moloapp.controller;

public abstract interface ControllerListener {
}
