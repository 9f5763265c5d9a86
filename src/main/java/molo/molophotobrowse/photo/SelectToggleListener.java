/*
 * Click handler for the shared checkbox in all-albums mode. It flips the selected flag of the
 * media item on the activity's current page and adjusts the count of the album found through that
 * item's index. It then swaps the checkbox image, updates selectedPaths and refreshes the
 * activity's counter.
 */
package molo.molophotobrowse.photo;

import android.view.View;
import android.widget.ImageView;

import molo.appr.R;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

final class SelectToggleListener implements View.OnClickListener
{

	final PhotoPagerAdapter	adapter;

	SelectToggleListener(PhotoPagerAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view)
	{
		PhotoPagerAdapter.playClickAnimation(view);
		// The page comes from the activity's current position rather than the view tag, because
		// the shared checkbox's tag may belong to a neighbouring page.
		int position = adapter.activity.position;
		String file = (String) adapter.paths.get(position);
		ImageView ivSelect = (ImageView) view;
		// On deselect the path is added to selectedPaths, and on select it is removed from it.
		if( ((MediaInfo) adapter.activity.mediaByPath.get(file)).selected )
		{
			((MediaInfo) adapter.activity.mediaByPath.get(file)).selected = false;
			((AlbumInfo) adapter.activity.albums.get(((MediaInfo) adapter.activity.mediaByPath.get(file)).index)).count--;
			ivSelect.setImageResource(R.drawable.imagedetail_top_select_btn_normal);
			adapter.selectedPaths.add(file);
		}
		else
		{
			((MediaInfo) adapter.activity.mediaByPath.get(file)).selected = true;
			((AlbumInfo) adapter.activity.albums.get(((MediaInfo) adapter.activity.mediaByPath.get(file)).index)).count++;
			ivSelect.setImageResource(R.drawable.imagedetail_top_select_btn_down);
			adapter.selectedPaths.remove(file);
		}
		adapter.activity.updateCounter(position);
	}
}
