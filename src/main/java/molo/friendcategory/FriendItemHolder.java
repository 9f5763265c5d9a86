/*
 * Caches the views of one row in FriendChooseAdapter together with the row's position, which
 * FriendSelectClickListener uses to look up that row's friend in adapter.items.
 */
package molo.friendcategory;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

final class FriendItemHolder
{
	final FriendChooseAdapter adapter;
	public TextView nicknameText;
	public TextView titleText;

	public NetworkImageView faceImage;
	public ImageView checkIcon;
	public FrameLayout container;
	public FrameLayout checkContainer;
	public int position;

	FriendItemHolder(final FriendChooseAdapter adapter0)
	{
		adapter = adapter0;
	}

	/**
	 * The byte argument is ignored; this constructor only delegates to the one-argument form.
	 */
	FriendItemHolder(final FriendChooseAdapter adapter0, final byte unused)
	{
		this(adapter0);
	}
}
