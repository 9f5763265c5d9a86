package molo.main.chat;

import android.widget.FrameLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import molo.DataStructure.MsgRecord;

/**
 * Holds the views of one search result row and the MsgRecord bound to it.
 * SearchResultClickListener reads the record through the view tag to open that message.
 */
final class SearchChildHolder {

	final ChatSearchAdapter adapter;
	public MsgRecord hit = null;
	public FrameLayout rootLayout;
	public NetworkImageView face;
	public TextView nickname;
	public TextView lastMessage;
	public TextView time;
	
	private SearchChildHolder(ChatSearchAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * The byte argument is ignored; this only calls the private constructor.
	 */
	SearchChildHolder(ChatSearchAdapter adapter, byte unused) {
		this(adapter);
	}
}
