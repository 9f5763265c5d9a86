package molo.chathistory;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Caches the bar cell's button and its word so recycled rows skip another view lookup.
 */
final class EmotionBarHolder {
    ImageButton icon;
    TextView word;
    final EmotionBarAdapter adapter;

    EmotionBarHolder(EmotionBarAdapter adapter) {
        this.adapter = adapter;
    }
}
