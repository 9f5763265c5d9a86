/*
 * View holder for one media row of ChatMediaAdapter, keeping the row's child views so they are
 * found once per inflated view rather than on each bind.
 */
package molo.chathistory;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;
import molo.DataStructure.MsgRecord;

public final class ChatItemHolder {
	final ChatMediaAdapter self;

	public ChatItemHolder(ChatMediaAdapter self) {
		this.self = self;
	}

	public ImageView selectIcon;
	public TextView fileNameText;
	public TextView fileInfoText;
	public NetworkImageView fileImage;
	public ImageView backImage;
	public ImageView videoIcon;
	public FrameLayout itemLayout;
	public Button selectButton;
	public FrameLayout procLayout;
	public Button fileButton;
	public ImageView sourceIcon;
	public ImageView downloadedIcon;
	/**
	 * The message record bound to this row.
	 */
	public MsgRecord record;
	public CircleProgressBar progressBar;
}
