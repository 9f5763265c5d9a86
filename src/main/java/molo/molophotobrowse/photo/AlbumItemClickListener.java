/*
 * Opens PhotoActivity for the tapped album, passing the activity's current selected paths and the
 * list position as the album index, and waits for a result under request code 1.
 */
package molo.molophotobrowse.photo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {

	final PhotoListActivity activity;
	AlbumItemClickListener(PhotoListActivity activity)
	{
		this.activity = activity;
	}
	//한개의 리스트가 클릭될때 
	public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		
		Intent i = new Intent(this.activity,PhotoActivity.class);
		i.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", this.activity.selectedPaths);
		i.putExtra("album", pos);
		this.activity.startActivityForResult(i, 1);

	}
}
