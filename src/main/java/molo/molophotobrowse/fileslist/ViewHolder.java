/*
 * Holds a row's thumbnail, type badge and name views, looked up once per inflated row so recycled
 * rows skip findViewById.
 */
package molo.molophotobrowse.fileslist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import molo.appr.R;

final class ViewHolder {
	ImageView thumbnailView;
	ImageView typeIconView;
	TextView nameView;
	final FilesAdapter adapter;
	
	public ViewHolder (FilesAdapter adapter, View view) {
		this.adapter = adapter;
		this.thumbnailView = (ImageView) view
				.findViewById(R.id.FilesItemImage);
		this.typeIconView = (ImageView) view
				.findViewById(R.id.FilesItemImage2);
		this.nameView = (TextView) view
				.findViewById(R.id.FilesItemText);

	}
}
