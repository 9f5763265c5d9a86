/*
 * When run, sets MoloRoot's next activity transition to the fade_in enter animation and the
 * scale_2 exit animation.
 */
package molo.appr;

final class FadeTransitionRunnable implements Runnable
{
    final MoloRoot root;

    FadeTransitionRunnable(MoloRoot _root)
    {
        this.root = _root;
    }

    @Override
    public final void run()
    {
        root.overridePendingTransition(R.anim.fade_in, R.anim.scale_2);
    }
}
