/*
 * Click handler for an owned emotion set in the bar. It hides the no-recent hint, stores the set
 * ID as the panel's selected source and loads that set. It then re-enables every cached bar button
 * before disabling the clicked one, so only the current choice stays disabled.
 */
package molo.chathistory;

import android.view.View;

final class ActorSelectListener implements View.OnClickListener {
    final EmotionBarAdapter adapter;
    final int actorId;

    ActorSelectListener(EmotionBarAdapter adapter, int actorId) {
        this.adapter = adapter;
        this.actorId = actorId;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.panel.noRecentText.setVisibility(View.GONE);
        this.adapter.panel.selectedActor = actorId;
        this.adapter.panel.loadEmotions(this.adapter.panel.selectedActor);
        this.adapter.enableAll();
        v.setEnabled(false);
    }
}
