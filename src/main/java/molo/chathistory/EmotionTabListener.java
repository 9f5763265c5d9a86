/*
 * Switches the shared panel to mode 2, the emoticon tab, by storing the mode and then redrawing.
 */
package molo.chathistory;

import android.view.View;

final class EmotionTabListener implements View.OnClickListener {
    final EmotionPanel panel;

    EmotionTabListener(EmotionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        panel.panelMode = 2;
        panel.showPanel(panel.panelMode);
    }
}
