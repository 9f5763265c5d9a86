/*
 * Caches a select row's button and check image, plus position, the row index SelectItemAdapter
 * last bound to it.
 */
package molo.setting;

import android.widget.Button;
import android.widget.ImageView;

final class SelectItemViewHolder {

    final SelectItemAdapter owner;

    SelectItemViewHolder(SelectItemAdapter owner) {
        this.owner = owner;
    }

    Button itemButton;
    ImageView checkImage;

    int position;
}
