/*
 * Click handler that closes the activity's dialog, then ends the activity with result code 4 and
 * an intent whose "notUpdate" extra is false.
 */
package molo.main;

import android.content.Intent;
import android.view.View;

final class DismissAndFinishListener implements View.OnClickListener
{
    final baseFragmentActivity activity;

    DismissAndFinishListener(baseFragmentActivity mainapp)
    {
        activity = mainapp;
    }

    @Override
    public final void onClick(View view)
    {
        activity.dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("notUpdate", false);
        activity.context.setResult(4, intent);
        activity.context.finish();
    }
}
