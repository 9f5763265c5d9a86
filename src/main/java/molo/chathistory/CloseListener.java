/*
 * Handles the close button. It hides the member-head container, drops the activity's selected
 * message and puts the photo-paste panel into edit mode.
 */
package molo.chathistory;

import android.view.View;

final class CloseListener implements View.OnClickListener {
    final EmotionPanel panel;

    CloseListener(EmotionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        panel.activity.memberHeadContainer.setVisibility(View.INVISIBLE);
        panel.activity.selectedMessage = null;
        panel.actorPanel.setEditMode(true);
    }
}
