package molo.gallery;

/**
 * Told by the image view whether its parent (the photo pager) may intercept touches: true keeps
 * touches in the view, false lets the pager swipe.
 */
public interface PreviewCallback {

    void requestDisallowIntercept(boolean intercept);

}
