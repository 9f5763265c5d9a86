/*
 * Toggles the friend's favorite state. It shows loading, switches the star background to the
 * opposite of the current flag and asks the friend manager to set notification to the negated flag
 * for the friend's moloid.
 */
package molo.chathistory;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;

final class FavoriteToggleListener implements View.OnClickListener {

	final FriendDetailPanel panel;

	FavoriteToggleListener(FriendDetailPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		this.panel.activity.showLoading();

		if (!this.panel.friend.getIsFavorite()) {
			this.panel.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_selected);
		} else {
			this.panel.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_normal);
		}
		OfflineService.instance.getModel().friendManager.setFriendNotify(!this.panel.friend.getIsFavorite(), this.panel.friend.getMoloid());
	}
}
