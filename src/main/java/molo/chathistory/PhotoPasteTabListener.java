/*
 * Bar click handler for the photo-paste cell. It selects source -3, loads the paste panel,
 * re-enables every bar button and then disables this one.
 */
package molo.chathistory;

import android.view.View;

final class PhotoPasteTabListener implements View.OnClickListener {
    final EmotionBarAdapter adapter;

    PhotoPasteTabListener(EmotionBarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.panel.selectedActor = -3;
        adapter.panel.loadEmotions(adapter.panel.selectedActor);
        adapter.enableAll();
        v.setEnabled(false);
    }
}
