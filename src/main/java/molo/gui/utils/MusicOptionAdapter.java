/*
 * List adapter for the text-size popup: one row per entry in AppConfig.FONT_SIZE_NAMES, each drawn
 * at its own size, with a check on host.activity.textSizeIndex. Rows reuse views through
 * MusicItemHolder, and button clicks go to MusicItemClickListener, which reads the holder's
 * position.
 */
package molo.gui.utils;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import molo.app.util.AppConfig;
import molo.appr.R;

public final class MusicOptionAdapter extends BaseAdapter
{
	AlarmPanel host;
	View.OnClickListener itemClickListener;
	MusicOptionAdapter self;

	public MusicOptionAdapter(AlarmPanel musicPanel)
	{
		itemClickListener = new MusicItemClickListener(this);
		host = musicPanel;
		self = this;
	}

	@Override
	public final int getCount()
	{
		return AppConfig.FONT_SIZE_NAMES.length;
	}

	@Override
	public final Object getItem(int position)
	{
		// Rows are identified only by position; no item object or id is provided.
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		MusicItemHolder holder = null;

		// A new row gets a holder tagged on both the row and its button, so the click listener
		// finds the position from the button alone.
		if (convertView == null)
		{
			LayoutInflater li = LayoutInflater.from(host.activity);
			holder = new MusicItemHolder(self);
			convertView = li.inflate(R.layout.popup_checktextview_item, null);
			holder.button = (Button) convertView.findViewById(R.id.btn_music);
			holder.button.setOnClickListener(itemClickListener);
			holder.button.setTag(holder);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.rb_music);
			convertView.setTag(holder);
		} else
		{
			holder = (MusicItemHolder) convertView.getTag();
		}
		// Set on every bind because a recycled row may now show another position; FONT_SIZES needs
		// at least as many entries as FONT_SIZE_NAMES or this throws.
		holder.position = position;
		holder.button.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.FONT_SIZES[position].intValue());

		if (host.activity.textSizeIndex == position)
		{
			holder.checkIcon.setImageResource(R.drawable.icon_blue_confirm);
		} else
		{
			holder.checkIcon.setImageDrawable(null);
		}
		
		holder.button.setText(AppConfig.FONT_SIZE_NAMES[position]);
		return convertView;
	}
}
