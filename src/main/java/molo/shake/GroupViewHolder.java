/*
 * Holds the arrow and title views of one group header, reused through the view's tag.
 */
package molo.shake;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder
{
    ImageView arrowImage;
    TextView titleText;
    final ShakeAdapter adapter;
    
    GroupViewHolder(ShakeAdapter shakeAdapter)
    {
        adapter = shakeAdapter;
    }
}
