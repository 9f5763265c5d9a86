/*
 * Connects the shake detector's callback to ShakeActivity: onShake calls sendShake directly,
 * without the network check or detector stop a panel tap does.
 */
package molo.shake;

import molo.gui.dialog.ShakeCallback;

/**
 * <h2>搖一搖觸發監聽器</h2>
 */
final class ShakeStartListener implements ShakeCallback
{
    final ShakeActivity activity;

    ShakeStartListener(ShakeActivity shakeActivity)
    {
        activity = shakeActivity;
    }

    /** 呼叫搖一搖方法*/
    public final void onShake()
    {
        activity.sendShake();
    }
}
