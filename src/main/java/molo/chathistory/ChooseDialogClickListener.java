/*
 * Opens the activity's item dialog, titled with the hint_Choose string and listing the adapter's
 * menuItems, and hands the choice to a ChooseDialogItemListener that keeps this listener and the
 * clicked row's holder.
 */
package molo.chathistory;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;

final class ChooseDialogClickListener implements View.OnClickListener {
    final ChatHistoryAdapter adapter;

    ChooseDialogClickListener(ChatHistoryAdapter adapter1) {
        adapter = adapter1;
    }

    @Override
    public final void onClick(View view) {
        ChatMediaViewHolder chatmediaviewholder = (ChatMediaViewHolder) view.getTag();
        adapter.activity.showItemsDialog(OfflineService.instance.getString(R.string.hint_Choose), adapter.menuItems, new ChooseDialogItemListener(this, chatmediaviewholder));
    }
}
