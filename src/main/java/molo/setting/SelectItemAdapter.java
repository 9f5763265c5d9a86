/*
 * Shows the SelectPopup's items as rows of a button and a check image. The row whose index equals
 * the notifications activity's selectedRing is marked. Each row's button carries its holder as a
 * tag and shares one SelectItemClickListener, which reads holder.position to learn which row was
 * tapped.
 */
package molo.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import molo.appr.R;

public final class SelectItemAdapter extends BaseAdapter {

    SelectPopup panel;
    View.OnClickListener clickListener;
    /**
     * A reference to this adapter, so the click listener can call notifyDataSetChanged on it.
     */
    SelectItemAdapter self;

    public SelectItemAdapter(SelectPopup panel) {

        this.clickListener = new SelectItemClickListener(this);
        this.panel = panel;
        this.self = this;
    }

    @Override
    public final int getCount() {
        return panel.items.length;
    }

    @Override
    public final Object getItem(int index) {
        return null;
    }

    @Override
    public final long getItemId(int index) {
        return 0;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {

        SelectItemViewHolder holder;

        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(panel.owner);
            holder = new SelectItemViewHolder(this);
            convertView = li.inflate(R.layout.popup_select_item, null);

            holder.itemButton = (Button) convertView.findViewById(R.id.btn_music);
            // Listener and tag are set only at inflation; position is rewritten on every bind, so
            // a recycled button reports its current row.
            holder.itemButton.setOnClickListener(clickListener);
            holder.itemButton.setTag(holder);

            holder.checkImage = (ImageView) convertView.findViewById(R.id.rb_music);

            convertView.setTag(holder);
        } else {
            holder = (SelectItemViewHolder) convertView.getTag();
        }

        holder.position = index;

        if (panel.owner.selectedRing == index) {
            holder.checkImage.setImageResource(R.drawable.icon_blue_confirm);
        } else {
            // Clearing the image matters for recycled rows, which may still show the check from an
            // earlier position.
            holder.checkImage.setImageDrawable(null);
        }

        holder.itemButton.setText(panel.items[index]);

        return convertView;
    }
}
