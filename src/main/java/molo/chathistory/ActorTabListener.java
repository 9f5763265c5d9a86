/*
 * Switches the shared panel to mode 1, the actor view, by storing the mode and then redrawing.
 */
package molo.chathistory;

import android.view.View;

final class ActorTabListener implements View.OnClickListener {
    final EmotionPanel panel;

    ActorTabListener(EmotionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        panel.panelMode = 1;
        panel.showPanel(panel.panelMode);
    }
}
