/*
 * Close-app button of the force-update prompt: dismisses the dialog, returns result code 4 with
 * notUpdate=false, and finishes. baseActivity.onActivityResult treats code 4 by finishing as well,
 * so the close passes down to callers.
 */
package molo.appr;

import android.content.Intent;
import android.view.View;

final class CloseAppClickListener implements View.OnClickListener
{
    final baseActivity mActivity;

    CloseAppClickListener(baseActivity _activity)
    {
        this.mActivity = _activity;
    }

    @Override
    public final void onClick(View v)
    {
        mActivity.openDialog.dismiss();
        Intent notifyData = new Intent();
        notifyData.putExtra("notUpdate", false);
        mActivity.activity.setResult(4, notifyData);
        mActivity.activity.finish();
    }
}
