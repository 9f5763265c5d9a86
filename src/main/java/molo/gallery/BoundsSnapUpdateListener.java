/*
 * Animator listener that shifts a ScaleImageView's image toward a target translation. Each frame
 * it reads the current translation from the view's currentMatrix, adds that frame's share of the
 * move, post-translates the same matrix and reapplies it with setImageMatrix.
 */
package molo.gallery;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

final class BoundsSnapUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ScaleImageView view;
    private int lastFrame;
    private float targetX;
    private float targetY;
    private float stepX;
    private float stepY;
    private boolean movingRight;
    private boolean movingDown;

    public BoundsSnapUpdateListener(ScaleImageView view, float currX, float targetX, float currY, float targetY) {
        this.view = view;
        lastFrame = 0;
        this.targetX = targetX;
        this.targetY = targetY;

        // The distance is split into hundredths, so the steps add up to the whole move if the
        // animator's integer value runs from 0 to 100. For example, currX 0 and targetX -50 give
        // stepX -0.5.
        this.stepX = (targetX - currX) / 100.0F;
        this.stepY = (targetY - currY) / 100.0F;

        // True when the start lies right of the target, so the image travels toward smaller x;
        // movingDown is the same test on y.
        movingRight = currX > targetX;
        movingDown = currY > targetY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        int currFrame = (Integer) animation.getAnimatedValue();
        // The step is multiplied by the frames elapsed since the last update, so skipped frames
        // still advance. A jump from frame 10 to 13 with stepX -0.5 moves -1.5.
        float dX = stepX * (currFrame - lastFrame);
        float dY = stepY * (currFrame - lastFrame);
        lastFrame = currFrame;
        view.currentMatrix.getValues(view.matrixValues);
        float currentY = view.matrixValues[Matrix.MTRANS_Y] + dY;
        float currentX = view.matrixValues[Matrix.MTRANS_X] + dX;

        // Chosen when the stepped position would lie past targetX in the direction of travel; dX
        // then becomes the gap between targetX and that position.
        if (movingRight && currentX < targetX || !movingRight && currentX > targetX) {
            dX = targetX - currentX;
        }

        if (movingDown && currentY < targetY || !movingDown && currentY > targetY) {
            dY = targetY - currentY;
        }

        view.currentMatrix.postTranslate(dX, dY);
        view.setImageMatrix(view.currentMatrix);
    }
}
