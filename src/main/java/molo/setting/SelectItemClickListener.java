/*
 * Stores the tapped row as the activity's selectedRing, then sends the choice through
 * ChannelDispatcher and redraws the list so the check moves to that row.
 */
package molo.setting;

import android.view.View;

import gs.molo.moloapp.manager.ChannelDispatcher;

final class SelectItemClickListener implements View.OnClickListener {

    final SelectItemAdapter owner;

    SelectItemClickListener(SelectItemAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        SelectItemViewHolder holder = (SelectItemViewHolder) arg0.getTag();
        int id = holder.position;
        owner.panel.owner.selectedRing = id;

        // With selectedIndex 1, the row index maps through indexToId and sendSelection gets that
        // id. Otherwise the id from indexToId is mapped again through voipIndexToId, and sendCount
        // gets the result.
        if (owner.panel.selectedIndex == 1) {
            ChannelDispatcher presenter = owner.panel.owner.presenter;
            ChannelDispatcher.sendSelection(
                    ((Integer) owner.panel.owner.indexToId.get(Integer.valueOf(id))).intValue());
        } else {
            ChannelDispatcher presenter = owner.panel.owner.presenter;
            ChannelDispatcher.sendCount(((Integer) owner.panel.owner.voipIndexToId.get(
                    owner.panel.owner.indexToId.get(Integer.valueOf(id)))).intValue());
        }

        owner.self.notifyDataSetChanged();
    }
}
