/*
 * Restarts the small phone's rotation set each time it ends while ShakeActivity.shaking is true;
 * once setState(1) clears the flag, the current run finishes and it stops.
 */
package molo.shake;

import android.view.animation.Animation;

final class SmallPhoneAnimationListener implements Animation.AnimationListener
{
    final ShakeActivity activity;
    
    SmallPhoneAnimationListener(ShakeActivity shakeActivity)
    {
        this.activity = shakeActivity;
    }

    public final void onAnimationEnd(Animation animation)
    {
        if(this.activity.shaking)
        {
            this.activity.smallPhoneImage.startAnimation(this.activity.smallPhoneAnimation);
        }

    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }
}
