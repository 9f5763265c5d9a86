/*
 * Bar click handler for the Recent cell. It selects source -2, reloads the recent list, re-enables
 * every bar button and then disables this one.
 */
package molo.chathistory;

import android.view.View;

final class RecentTabListener implements View.OnClickListener {
    final EmotionBarAdapter adapter;

    RecentTabListener(EmotionBarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.panel.selectedActor = -2;
        this.adapter.panel.loadEmotions(this.adapter.panel.selectedActor);
        this.adapter.enableAll();
        v.setEnabled(false);
    }
}
