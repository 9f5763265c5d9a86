/*
 * Handles a tap on a cell's check mark in the selected-photos grid. It animates the mark, finds
 * the path through the position tag, unselects that photo in the activity's media and album
 * records, and then redraws the grid and the count bar.
 */
package molo.molophotobrowse.photo;

import android.view.View;

import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

/** 그리드의 선택버튼 */
final class SelectedCheckBoxClickListener implements View.OnClickListener {

	final SelectedPhotoGridAdapter adapter;
	SelectedCheckBoxClickListener(SelectedPhotoGridAdapter adapter)
	{
		this.adapter = adapter;
	}
	public final void onClick(View view)
	{
		this.adapter.playClickAnimation(view);
		// The tag is set in getView; a view without an Integer tag throws here.
		int position= (Integer)view.getTag();
		String bourPid = (String)this.adapter.selectedPaths.get(position);
		// Only unselects: a photo that is not marked selected is left unchanged, and only the
		// views are refreshed.
		if(((MediaInfo)this.adapter.activity.mediaByPath.get(bourPid)).selected){
			((MediaInfo)this.adapter.activity.mediaByPath.get(bourPid)).selected = false;
			((AlbumInfo)this.adapter.activity.albums.get(((MediaInfo)this.adapter.activity.mediaByPath.get(bourPid)).index)).count--;
			// Removing from the list also removes the cell, because the grid's size follows this
			// list.
			this.adapter.selectedPaths.remove(bourPid);
			// Shows the registered layout as soon as the last photo is removed;
			// updateSelectionView does the same below.
			if(this.adapter.selectedPaths.size()==0)
			{
				this.adapter.registeredLayout.setVisibility(View.VISIBLE);
			}

		}
		this.adapter.notifyDataSetChanged();
		this.adapter.updateSelectionView();
	}
}
