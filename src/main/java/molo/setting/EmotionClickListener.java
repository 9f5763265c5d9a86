/*
 * Opens MyEmotionActivity for a result with request code 999 on click, adding a boolean
 * "fromSetting" extra set to true to the intent.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;

import molo.emotion.MyEmotionActivity;

final class EmotionClickListener implements View.OnClickListener
{
    final SetActivity activity;
    
    EmotionClickListener(SetActivity setActivity)
    {
        this.activity = setActivity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        intent.putExtra("fromSetting", true);
        intent.setClass(this.activity.activity, MyEmotionActivity.class);
        intent.addFlags(65536);
        this.activity.activity.startActivityForResult(intent, 999);
    }
}
