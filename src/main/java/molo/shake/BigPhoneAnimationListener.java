/*
 * Restarts the big phone image's rotation set each time it ends while ShakeActivity.shaking is
 * true, so the wobble loops until setState(1) clears the flag.
 */
package molo.shake;

import android.view.animation.Animation;

final class BigPhoneAnimationListener implements Animation.AnimationListener
{
    final ShakeActivity activity;
    
    BigPhoneAnimationListener(ShakeActivity shakeActivity)
    {
        activity = shakeActivity;
    }

    public final void onAnimationEnd(Animation animation)
    {
        if(this.activity.shaking)
        {
            this.activity.bigPhoneImage.startAnimation(this.activity.bigPhoneAnimation);
        }

    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }
}
