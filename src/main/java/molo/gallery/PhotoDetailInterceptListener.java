/*
 * Implements PreviewCallback by passing each intercept request to the activity's photoPager via
 * requestDisallowInterceptTouchEvent.
 */
package molo.gallery;

final class PhotoDetailInterceptListener implements PreviewCallback {

	final ChatPhotoDetailActivity activity;

	PhotoDetailInterceptListener(ChatPhotoDetailActivity activity) {
		this.activity = activity;
	}

	@Override public final void requestDisallowIntercept(boolean intercept) {
		activity.photoPager.requestDisallowInterceptTouchEvent(intercept);
	}
}
