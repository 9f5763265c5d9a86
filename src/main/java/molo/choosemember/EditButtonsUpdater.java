/*
 * Keeps the hide and block buttons in step with the edit screen's selection. When anything is
 * selected, both buttons are enabled and their labels get the count in parentheses, so two friends
 * give the label plus "(2)". When nothing is selected, both are disabled and show their plain
 * labels. It runs as the adapter's selection listener.
 */
package molo.choosemember;

import molo.appr.R;

final class EditButtonsUpdater implements OnSelectionChangedListener {
    final EditMemberActivity activity;

    EditButtonsUpdater(EditMemberActivity self) {
        activity = self;
    }

    @Override
    public final void onSelectionChanged() {
        if (activity.selectedFriends.size() > 0) {
            activity.hideButton.setEnabled(true);
            activity.lockButton.setEnabled(true);
            activity.hideButton.setText((new StringBuilder()).append(activity.getString(R.string.string_btn_Hidden)).append("(").append(activity.selectedFriends.size()).append(")").toString());
            activity.lockButton.setText((new StringBuilder()).append(activity.getString(R.string.block_user)).append("(").append(activity.selectedFriends.size()).append(")").toString());
        } else {
            activity.hideButton.setEnabled(false);
            activity.lockButton.setEnabled(false);
            activity.hideButton.setText(activity.getString(R.string.string_btn_Hidden));
            activity.lockButton.setText(activity.getString(R.string.block_user));
        }
    }
}
