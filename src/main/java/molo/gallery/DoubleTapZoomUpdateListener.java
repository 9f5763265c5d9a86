/*
 * Animator listener that drives a ScaleImageView to each animated scale about a fixed pivot, then
 * calls updateOffsets when fitEnabled is false, calls fixTranslation and reapplies currentMatrix.
 */
package molo.gallery;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

final class DoubleTapZoomUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ScaleImageView view;
    private float pivotX;
    private float pivotY;

    public DoubleTapZoomUpdateListener(ScaleImageView view, float pivotX, float pivotY) {
        this.view = view;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        float scale = (Float) animation.getAnimatedValue();
        view.getImageMatrix().getValues(view.matrixValues);
        // The animator yields an absolute scale, so it is divided by the current scale to get the
        // relative factor postScale needs. A current 1.5 and an animated 2.0 give about 1.33.
        float deltaScale = scale / view.matrixValues[Matrix.MSCALE_X];
        view.currentMatrix.postScale(deltaScale, deltaScale, pivotX, pivotY);

        if (!view.fitEnabled) {
            view.updateOffsets();
        }

        view.fixTranslation(null);
        view.setImageMatrix(view.currentMatrix);
    }
}
