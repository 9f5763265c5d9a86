/*
 * Holds one group header's arrow and title views; ContactListAdapter.getGroupView reuses it
 * through the header view's tag.
 */
package molo.main.contacts;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {

    ImageView arrowView;

    final ContactListAdapter adapter;

    TextView titleView;

    GroupViewHolder(ContactListAdapter adapter) {
        this.adapter = adapter;
    }
}
