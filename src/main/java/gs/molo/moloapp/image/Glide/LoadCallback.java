/*
 * Callback with empty defaults, so subclasses override only what they need.
 */
package gs.molo.moloapp.image.Glide;

public abstract class LoadCallback {
    public void onSuccess() {}
    public void onFailure(String mess) {}
    public void onFailure() {}
}
