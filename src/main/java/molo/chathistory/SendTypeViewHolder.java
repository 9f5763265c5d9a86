/*
 * Holds a grid cell's icon and label views; SendTypeAdapter stores it as the cell's tag so a
 * reused cell needs no new lookups.
 */
package molo.chathistory;

import android.widget.ImageView;
import android.widget.TextView;

final class SendTypeViewHolder
{
    ImageView icon;
    TextView label;
    final SendTypeAdapter adapter;

    SendTypeViewHolder(SendTypeAdapter sendtypeadapter)
    {
        adapter = sendtypeadapter;
    }
}
