/*
 * Touch listener that paints a tab with the pressed color on ACTION_DOWN and with the normal color
 * on ACTION_UP.
 */
package molo.main;

import android.view.MotionEvent;
import android.view.View;

import molo.appr.R;

/**
 * Tab按鈕時背景觸控事件
 */
final class TabTouchListener
implements View.OnTouchListener
{
    final MainActivity activity;

    TabTouchListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(
                    activity.getResources().getColor(R.color.tab_press_color));
        }
        if(event.getAction()==MotionEvent.ACTION_UP) {
            v.setBackgroundColor(
                    activity.getResources().getColor(R.color.tab_back_color));
        }
        // Returning false leaves the event unconsumed, so the view's click handling still runs.
        return false;
    }

}
