/*
 * Grid adapter for the twelve-key number pad used by both password screens. Each cell is inflated
 * from passlock_item, or reused when the grid passes a view back. It shows either the delete icon
 * for the back-arrow key or the key's text.
 */
package molo.passlock;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import molo.appr.R;

public final class KeypadAdapter extends BaseAdapter {

	private Activity activity;
	LayoutInflater inflater;
	private String[] keys;

	public KeypadAdapter(Activity activity, String[] keys) {
		this.activity = activity;
		this.keys = keys;
		inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		// Fixed at 12, so the keys array must hold at least twelve entries.
		return 12;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = inflater.inflate(R.layout.passlock_item, null);
		final TextView numberView = (TextView) view.findViewById(R.id.tv_griditem);
		final ImageView deleteView = (ImageView) view.findViewById(R.id.iv_griditem);
		// The back-arrow key shows only the icon; its text view is left unset.
		if (keys[position].equals("←")) {
			deleteView.setVisibility(View.VISIBLE);
		} else {
			if (keys[position].equals(activity.getString(R.string.cancel)))
				numberView.setTextSize(2, 20f);
			else
				numberView.setTextSize(2, 28.0F);
			deleteView.setVisibility(View.GONE);
			numberView.setText(keys[position]);
		}
		return view;
	}
}
