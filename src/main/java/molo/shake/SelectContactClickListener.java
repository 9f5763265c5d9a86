/*
 * Toggles one contact in ShakeActivity.selectedIds when its select button is clicked, using the
 * moloid string ShakeAdapter stored as the button's tag. After each change the list is redrawn and
 * the add-friend button is enabled with the count in its label, for example "(3)" after three
 * picks, or disabled with the plain label when nothing is selected.
 */
package molo.shake;

import android.view.View;
import android.widget.Toast;

import molo.appr.OfflineService;
import molo.appr.R;

final class SelectContactClickListener implements View.OnClickListener
{
    final ShakeAdapter adapter;
    
    SelectContactClickListener(ShakeAdapter shakeAdapter)
    {
        this.adapter = shakeAdapter;
    }

    public final void onClick(View view)
    {
        String tag = (String) view.getTag();
        if (this.adapter.activity.selectedIds.contains(tag))
        {
            this.adapter.activity.selectedIds.remove(tag);
        }
        else
        {
            // Only adding is capped: once 100 ids (maxSelectCount) are picked, a toast is shown
            // and nothing changes; removing always works.
            if (this.adapter.activity.selectedIds.size() >= this.adapter.maxSelectCount)
            {
                Toast.makeText(this.adapter.activity, this.adapter.activity.getString(R.string.toast_TransferCountLimit), 0).show();
                return;
            }

            this.adapter.activity.selectedIds.add(tag);
        }

        this.adapter.selfRef.notifyDataSetChanged();
        if (this.adapter.activity.selectedIds.size() != 0)
        {
            this.adapter.activity.addFriendButton.setEnabled(true);
            this.adapter.activity.addFriendButton.setText(OfflineService.instance.getString(R.string.agreed_join) + "(" + this.adapter.activity.selectedIds.size() + ")");
        }
        else
        {
            this.adapter.activity.addFriendButton.setEnabled(false);
            this.adapter.activity.addFriendButton.setText(OfflineService.instance.getString(R.string.agreed_join));
        }
    }
}
