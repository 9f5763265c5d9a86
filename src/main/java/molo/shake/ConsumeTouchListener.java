/*
 * Returns true for every touch, consuming it; ShakeAdapter sets it on group headers so taps do not
 * reach the list.
 */
package molo.shake;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener
{
    final ShakeAdapter adapter;
    ConsumeTouchListener(ShakeAdapter shakeAdapter)
    {
        adapter = shakeAdapter;
    }

    public final boolean onTouch(View view, MotionEvent event)
    {
        return true;
    }
}
