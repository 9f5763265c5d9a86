/*
 * When the animator it is attached to finishes, runs the adapter's default end handling and then
 * returns the ScaleImageView to its minimum scale.
 */
package molo.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AnimationEndListener extends AnimatorListenerAdapter {

    final ScaleImageView view;

    AnimationEndListener(ScaleImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.resetToMinScale();
    }
}
