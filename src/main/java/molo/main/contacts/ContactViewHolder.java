/*
 * Plain holder with no behaviour: it caches one contact row's layouts, icon, avatar and text views
 * alongside that row's key, timestamp and type byte.
 */
package molo.main.contacts;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

public final class ContactViewHolder
{
    FrameLayout badgeLayout;
    FrameLayout containerLayout;
    public long timestamp;
    FrameLayout selectLayout;
    ImageView icon;
    public String key;
    NetworkImageView avatar;
    public TextView nameText;
    TextView statusText;
    TextView timeText;
    public byte type;
}
