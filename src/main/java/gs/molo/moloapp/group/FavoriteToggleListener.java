/*
 * Handles the favorite star on a profile panel. It shows loading, switches the star's drawable to
 * the opposite of the user's current favorite flag, and asks the friend manager to set
 * notification to that opposite value for the user's moloid.
 */
package gs.molo.moloapp.group;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.MoloUser;

/**
 * 자료화면에서 [★]를 눌러 즐겨찾기 기능을 실행할때 
 *  호출되는 Listener
 */
final class FavoriteToggleListener implements View.OnClickListener {
	final GroupPageHost activity;
	final MoloUser group;
	
	FavoriteToggleListener(GroupPageHost parentActivity, MoloUser partedUser) {
		activity = parentActivity;
		group = partedUser;
	}
	@Override
	public final void onClick(View v) {
		activity.activity.showLoading();
		
		if (group != null) {
			if (!group.getIsFavorite()) {
				activity.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_selected);
			}else{
				activity.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_normal);
			}
		}
		OfflineService.getModel().friendManager.setFriendNotify(!group.getIsFavorite(), group.getMoloid());
	}
}
