/*
 * Gives the QR code, user-ID and shake buttons a pressed look by recoloring the layout around each
 * one. The color changes on touch down and changes back on touch up.
 */
package molo.addfriend;

import android.view.MotionEvent;
import android.view.View;

import molo.appr.R;

final class TabTouchListener implements android.view.View.OnTouchListener {


    final AddFriendActivity activity;

    TabTouchListener(AddFriendActivity addfriendactivity) {
        activity = addfriendactivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        // Buttons are matched by equals against the activity fields, so other views get no color
        // change.
        if(view.equals(activity.qrCodeButton)) {
            // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP; other actions leave the
            // color as it is.
            if(motionevent.getAction() == 0) {
                activity.qrCodeLayout.setBackgroundColor(activity.getResources().getColor(R.color.tab_back_down));
            } else if(motionevent.getAction() == 1) {
                activity.qrCodeLayout.setBackgroundColor(activity.getResources().getColor(R.color.tab_back_color));
            }
        } else
            if(view.equals(activity.userIdButton)) {
                if(motionevent.getAction() == 0) {
                    activity.userIdLayout.setBackgroundColor(activity.getResources().getColor(R.color.tab_back_down));
                } else if(motionevent.getAction() == 1) {
                    activity.userIdLayout.setBackgroundColor(activity.getResources().getColor(R.color.tab_back_color));
                }
            } else if(view.equals(activity.shakeButton)) {
                if(motionevent.getAction() == 0) {
                    activity.shakeLayout.setBackgroundColor(activity.getResources().getColor(R.color.tab_back_down));
                } else if(motionevent.getAction() == 1) {
                    activity.shakeLayout.setBackgroundColor(activity.getResources().getColor(R.color.tab_back_color));
                }
            }
        // Returning false leaves the touch unconsumed, so the buttons' click listener,
        // AddFriendOptionsClickListener, still receives the tap.
        return false;
    }
}
