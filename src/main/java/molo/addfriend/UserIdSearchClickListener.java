package molo.addfriend;

import android.view.View;

import gs.molo.moloapp.model.FriendManager;

final class UserIdSearchClickListener implements android.view.View.OnClickListener
{

    final AddFriendByUserIdActivity activity;

    UserIdSearchClickListener(AddFriendByUserIdActivity addfriendbyuseridactivity)
    {
        super();
        activity = addfriendbyuseridactivity;
    }

    public final void onClick(View view)
    {
        // The tapped view's window token is used, since no view may hold focus.
        activity.inputManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
        // An empty query does nothing; no loading is shown.
        if(activity.searchInput.length() > 0)
        {
            activity.showLoading();
            FriendManager friendmanager = activity.userModel.friendManager;
            String s = activity.searchInput.getText().toString();
            // Searching for one's own public ID is answered locally with the own profile
            if(s.equals(friendmanager.host.selfManager.getUserInfo().publicID))
                friendmanager.host.service.getCoreService().postSendResult(s, friendmanager.host.selfManager.getUserInfo(), 3);
            else
                friendmanager.host.service.friendManager.removeFriend(s);
        }
    }
}
