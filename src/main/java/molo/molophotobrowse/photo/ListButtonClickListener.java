/*
 * Routes clicks from the photo list's buttons by view id. Cancel clears the shared selectedPaths
 * and finishes with RESULT_CANCELED. The selected tab restyles both tabs and opens PhotoActivity
 * for all albums. Send returns the selected paths when there are any and otherwise shows a hint.
 */
package molo.molophotobrowse.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import molo.appr.R;
import molo.gui.utils.AlertDialogPanel;

final class ListButtonClickListener implements View.OnClickListener {

	final PhotoListActivity activity;
	ListButtonClickListener(PhotoListActivity activity)
	{
		this.activity = activity;
	}
	public final void onClick(View view)
	{
		int vid = view.getId();
		// Any other view id falls through and does nothing.
		switch(vid)
		{
		case R.id.tv_cancel:
			// Clears the list held by the activity itself, not a copy, so the selection is gone
			// before the activity finishes.
			this.activity.selectedPaths.clear();

			this.activity.setResult(Activity.RESULT_CANCELED);
			this.activity.finish();
			break;
		case R.id.btn_selected:
			this.activity.albumButton.setBackgroundResource(R.drawable.btn_down_bar_album_back);
			this.activity.albumButton.setTextColor(this.activity.getResources().getColor(R.color.tab_back_color));
			this.activity.selectedButton.setBackgroundResource(R.drawable.btn_down_bar_select_back);
			this.activity.selectedButton.setTextColor(this.activity.getResources().getColor(R.color.friend_status_color));
			
			Intent i = new Intent(this.activity,PhotoActivity.class);
			i.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", this.activity.selectedPaths);
			// PhotoActivity.ALL_ALBUMS goes in the same "album" extra that AlbumItemClickListener
			// fills with a list position.
			int albumPostion = PhotoActivity.ALL_ALBUMS;
			i.putExtra("album", albumPostion);
			this.activity.startActivityForResult(i, 1);
			
			break;
		case R.id.btn_send:
			// With nothing selected the activity stays open and only the hint dialog appears.
			if(this.activity.selectedPaths.size()>0){
				Intent data = new Intent();
				data.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", this.activity.selectedPaths);
				this.activity.setResult(Activity.RESULT_CANCELED, data);
				this.activity.finish();
			}else{
				// Each press rebuilds the panel and sets it as sendDialog's content, replacing
				// whatever that dialog showed before.
				AlertDialogPanel panel = new AlertDialogPanel(this.activity,this.activity);
				panel.setMessage(this.activity.getString(R.string.hint_no_select_photo));
				this.activity.sendDialog.setContentView(panel.getPanel());
				this.activity.sendDialog.show();
			}
			break;
		}

	}
}
