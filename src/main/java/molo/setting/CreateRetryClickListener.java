/*
 * Confirm action for the empty-name alert: it reaches the shortcut activity through the outer
 * listener and calls createShortcut with an empty name.
 */
package molo.setting;

import android.view.View;

final class CreateRetryClickListener implements View.OnClickListener {

    final CreateShortCutClickListener owner;

    CreateRetryClickListener(CreateShortCutClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        CreateShortCutActivity.createShortcut(owner.owner, "");
    }
}
