/*
 * Row cache for MusicOptionAdapter: the row's button, its check icon and the position the row
 * currently shows.
 */
package molo.gui.utils;

import android.widget.Button;
import android.widget.ImageView;

final class MusicItemHolder
{
	final MusicOptionAdapter adapter;
	Button button;
	int position;
	ImageView checkIcon;

	MusicItemHolder(MusicOptionAdapter optionAdapter)
	{
		adapter = optionAdapter;
	}
}
