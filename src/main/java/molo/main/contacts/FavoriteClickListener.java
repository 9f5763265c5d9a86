/*
 * Click handler that toggles a friend's favourite flag: it shows progress, switches the favourite
 * button's drawable to the new state before any reply, then asks the friend manager to store the
 * inverted flag.
 */
package molo.main.contacts;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.MoloUser;

final class FavoriteClickListener implements View.OnClickListener
{
    final FriendPanel panel;

    final MoloUser user;

    FavoriteClickListener(FriendPanel friendpopup, MoloUser user1)
    {
        panel = friendpopup;
        user = user1;
    }

    public final void onClick(View view)
    {
        panel.activity.showProgress();
        if(user != null)
        {
            if(!user.getIsFavorite())
                panel.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_selected);
            else
                panel.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_normal);
        }
        // The user object itself is not changed here, so the request carries the opposite of its
        // current flag; FriendFragment.onFavoriteUpdated later sets the drawable from the stored
        // user and hides the progress.
        OfflineService.getModel().friendManager.setFriendNotify(!user.getIsFavorite(), user.getMoloid());
    }
}
