/*
 * Binds each MenuItem in the panel's item list to a recycled grid cell that shows an icon and a
 * label. The icon view, not the whole cell, gets the panel's shared click listener, and its tag
 * carries the drawable id that MenuItemOnClickListener switches on.
 */
package molo.chathistory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import molo.appr.R;

final class SubMenuAdapter extends BaseAdapter {

	final ChatSubMenuPanel panel;

	SubMenuAdapter(final ChatSubMenuPanel panel) {
		this.panel = panel;
	}

	@Override
	public final int getCount() {
		return panel.items.size();
	}

	/**
	 * Items are read straight from panel.items in getView, not through this method.
	 */
	@Override
	public final Object getItem(final int arg0) {
		return null;
	}

	@Override
	public final long getItemId(final int arg0) {
		return 0;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		ItemViewHolder holder;
		// Reuses the holder stored in a recycled view's tag instead of looking up the two subviews
		// again.
		if (convertView == null) {
			convertView = panel.activity.getLayoutInflater().inflate(R.layout.chat_submenu_panel_item, null);
			holder = new ItemViewHolder(panel);
			holder.iconView = (ImageView) convertView.findViewById(R.id.img_sendtype_icon);
			holder.labelView = (TextView) convertView.findViewById(R.id.tv_sendtype_string);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		holder.iconView.setOnClickListener(panel.itemClickListener);

		final MenuItem item = (MenuItem) panel.items.get(position);
		// A blank cell such as addItem("", 0) gets no label, no background and tag 0, so taps on
		// it reach the default case.
		if (item.icon == null) {
			holder.labelView.setText("");
			holder.iconView.setTag(0);
			holder.iconView.setBackgroundDrawable(null);
		} else {
			holder.iconView.setBackgroundDrawable(item.icon);
			holder.labelView.setText(item.label);
			holder.iconView.setTag(item.iconRes);
		}

		// Cells with an empty label get the base color as background, including the transparent
		// filler, which does have an icon.
		if (item.label.equals("")) {
			convertView.setBackgroundColor(panel.activity.getResources().getColor(R.color.friend_base_color));
		}
		return convertView;
	}

}
