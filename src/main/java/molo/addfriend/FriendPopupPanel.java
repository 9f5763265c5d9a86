/*
 * Builds the add-friend popup once per activity from popup_addfriendpanel and refills it for each
 * user through showUser. Its close, add-friend and add-lock controls share one
 * PopupButtonClickListener, which reads moloId, moloKey and state from this panel. Tapping the
 * avatar opens the photo viewer through AvatarClickListener. The panel appears when panelView is
 * put into the activity's waitDialog, so showUser must run first for the fields to match the
 * displayed user.
 */
package molo.addfriend;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import molo.app.util.AppUtils;
import molo.appr.R;
import molo.gui.image.AvatarImageLoader;
import molo.ser.model.MoloUser;

public final class FriendPopupPanel {

    public Button addFriendButton;
    public FrameLayout addFriendLayout;
    public Button addLockButton;
    public FrameLayout addLockLayout;
    public NetworkImageView avatar;
    View.OnClickListener avatarClickListener;
    View.OnClickListener buttonClickListener;
    public LinearLayout closeView;
    LinearLayout panelView;
    public TextView introView;
    public TextView nicknameView;
    public long moloId;
    /**
     * Reset to 0 by showUser, and set to 998 or 999 by PopupButtonClickListener when a lock or
     * friend request is sent.
     */
    public int state = 0;
    AddFriendActivity activity;
    AvatarImageLoader imageLoader;
    String moloKey;
    int mode;

    public FriendPopupPanel(AddFriendActivity addfriendactivity) {
        super();
        moloId = 0L;
        mode = 0;
        moloKey = "";
        // The listeners keep only this panel and read its fields when clicked, so creating them
        // before activity is assigned works.
        avatarClickListener = new AvatarClickListener(this);
        buttonClickListener = new PopupButtonClickListener(this);
        activity = addfriendactivity;
        imageLoader = new AvatarImageLoader(activity);
        // Inflated with a null parent because the view later becomes the wait dialog's content.
        panelView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.popup_addfriendpanel, null);
        avatar = (NetworkImageView) panelView.findViewById(R.id.img_face);
        avatar.setOnClickListener(avatarClickListener);
        nicknameView = (TextView) panelView.findViewById(R.id.lbl_nickname);
        introView = (TextView) panelView.findViewById(R.id.lbl_msg);
        closeView = (LinearLayout) panelView.findViewById(R.id.btn_x);
        addLockButton = (Button) panelView.findViewById(R.id.btn_AddLock);
        addLockLayout = (FrameLayout) panelView.findViewById(R.id.fl_AddLock);
        addFriendButton = (Button) panelView.findViewById(R.id.btn_AddFriend);
        addFriendLayout = (FrameLayout) panelView.findViewById(R.id.fl_AddFriend);
        addFriendButton.setOnClickListener(buttonClickListener);
        addLockButton.setOnClickListener(buttonClickListener);
        closeView.setOnClickListener(buttonClickListener);
    }

    public final void showUser(MoloUser user) {
        moloId = user.getMoloid();
        moloKey = user.getMoloKey();
        // Every shown user sets mode to 3 and clears state, so a previous user's request state
        // does not carry over.
        mode = 3;
        state = 0;
        // Both action layouts are made visible (0 is View.VISIBLE) each time a user is shown.
        addFriendLayout.setVisibility(0);
        addLockLayout.setVisibility(0);
        imageLoader.loadAvatar(user.getMoloKey(), avatar);
        nicknameView.setText(user.getName());
        // The intro text is passed through AppUtils.localizeName before display.
        introView.setText(AppUtils.localizeName(user.getIntro()));
    }

}
