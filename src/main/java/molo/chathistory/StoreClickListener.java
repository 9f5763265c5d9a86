/*
 * Click handler for the last bar cell. It opens EmotionStoreActivity from the chat activity with
 * startActivityForResult and request code 10, so the result returns to that activity.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.emotion.EmotionStoreActivity;

final class StoreClickListener implements View.OnClickListener {
    final EmotionBarAdapter adapter;

    StoreClickListener(EmotionBarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.adapter.panel.activity, EmotionStoreActivity.class);
        this.adapter.panel.activity.startActivityForResult(intent, 10);
    }
}
