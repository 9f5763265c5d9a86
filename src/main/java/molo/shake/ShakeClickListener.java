/*
 * Handles clicks on ShakeActivity's three shared views, told apart by identity. The confirm button
 * resets to state 0. A tap on the shake panel, with the network up and the detector running, stops
 * detection and sends a shake; with no network it shows the disconnect hint. The add button shows
 * loading, cancels friendTimeout and hands the picked users to the friend manager.
 */
package molo.shake;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;

final class ShakeClickListener implements View.OnClickListener
{
    final ShakeActivity activity;

    ShakeClickListener(ShakeActivity shakeActivity)
    {
        activity = shakeActivity;
    }

    /**
     * 根據點擊的按鈕進行相對應處理
     * @param view 點擊的View對像
     */
    public final void onClick(View view)
    {
        if (view.equals(activity.confirmButton))
        {
            activity.resetState();
        }
        else if (view.equals(activity.shakePanelFrame))
        {
            if (AppUtils.isNetworkAvailable((Context) activity.activity))
            {
                // Stopping first means one tap sends once; with the detector already stopped, the
                // tap does nothing.
                if (activity.shakeManager.isRunning())
                {

                    activity.shakeManager.stop();
                    activity.sendShake();
                }
            }
            else
            {
                activity.hintPanel.setMessage(activity.getString(R.string.hint_Disconnect3));

                try
                {
                    activity.dialog.show();
                }
                catch (Exception e2)
                {
                }
            }
        }
        else if (view.equals(activity.addFriendButton))
        {
            //按下[我要加入]鈕
            activity.showLoading();
            activity.handler.removeCallbacks(activity.friendTimeout);
            // friendIds is refilled with the picked ids in selection order, becoming the list the
            // waiting state compares addedIds against.
            activity.groups.clear();
            activity.friendIds.clear();
            List users = new ArrayList();
            Iterator iterator = activity.selectedIds.iterator();

            while (iterator.hasNext())
            {
                String id = (String) iterator.next();
                activity.friendIds.add(id);
                users.add(activity.friendsById.get(id));
            }

            OfflineService.instance.friendManager.syncFriendList(users);
        }
    }
}
