/*
 * Toggles a message in the activity's selectedMessages on each tap, capping the selection at 10,
 * then refreshes the list and updates the transfer button. The button's Integer tag picks its
 * label: 10003 shows the transfer text and 10005 shows delete with the count. The button is
 * enabled only while something is selected.
 */
package molo.chathistory;

import android.view.View;
import android.widget.Toast;

import molo.appr.R;

final class SelectItemClickListener implements View.OnClickListener {
    final ChatHistoryAdapter adapter;

    SelectItemClickListener(ChatHistoryAdapter adapter1) {
        adapter = adapter1;
    }

    @Override
    public final void onClick(View view) {
        // The view's plain tag must hold the message id as a Long; unboxing a null tag throws.
        long id = (Long) view.getTag();
        if (adapter.activity.selectedMessages.contains(id)) {
            adapter.activity.selectedMessages.remove(Long.valueOf(id));
        } else {
            // The cap applies only when adding. With 10 already selected, an eleventh tap shows
            // the limit toast and changes nothing, while deselecting always works.
            if (adapter.activity.selectedMessages.size() >= 10) {
                Toast.makeText(adapter.activity, adapter.activity.getString(R.string.toast_TransferCountLimit), 0).show();
                return;
            }
            adapter.activity.selectedMessages.add(Long.valueOf(id));
        }
        adapter.adapter.notifyDataSetChanged();
        // With an empty selection, the 10005 label reads the delete text followed by (0), while
        // the 10003 label drops the count entirely.
        if (adapter.activity.selectedMessages.size() == 0) {
            adapter.activity.transferButton.setEnabled(false);
            // The tag must be an Integer; null or another type throws when unboxed or cast.
            switch ((Integer) adapter.activity.transferButton.getTag()) {
                case 10003:
                    adapter.activity.transferButton.setText(adapter.activity.getString(R.string.string_item_Transfer));
                    break;

                case 10005:
                    adapter.activity.transferButton.setText(String.format("%s(%d)", new Object[]{
                            adapter.activity.getString(R.string.delete), Integer.valueOf(adapter.activity.selectedMessages.size())
                    }));
                    break;

                default:
                    break;
            }
        } else {
            adapter.activity.transferButton.setEnabled(true);
            switch ((Integer) adapter.activity.transferButton.getTag()) {
                case 10003:
                    adapter.activity.transferButton.setText(adapter.activity.getString(R.string.string_item_Transfer) + "(" + adapter.activity.selectedMessages.size() + ")");
                    break;

                case 10005:
                    adapter.activity.transferButton.setText(String.format("%s(%d)", new Object[]{
                            adapter.activity.getString(R.string.delete), Integer.valueOf(adapter.activity.selectedMessages.size())
                    }));
                    break;

                default:
                    break;
            }
        }
    }
}
