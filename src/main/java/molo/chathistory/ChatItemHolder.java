package molo.chathistory;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;
import molo.DataStructure.MsgRecord;

/**
 * Holds the views of one chat media row, the adapter it belongs to, and the MsgRecord the row is
 * bound to.
 */
public final class ChatItemHolder {
	final ChatMediaAdapter self;

	public ChatItemHolder(ChatMediaAdapter self) {
		this.self = self;
	}

	public ImageView avatarView;
	public TextView titleText;
	public TextView subtitleText;
	public NetworkImageView networkImage;
	public ImageView thumbnailView;
	public ImageView badgeView;
	public FrameLayout overlayContainer;
	public Button overlayButton;
	public FrameLayout container;
	public Button actionButton;
	public ImageView statusIcon;
	public ImageView previewIcon;
	public MsgRecord chatRecord;
	public CircleProgressBar progressBar;
}
