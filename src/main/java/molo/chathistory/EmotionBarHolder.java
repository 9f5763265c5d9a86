package molo.chathistory;

import android.widget.ImageButton;

/**
 * Caches the bar cell's button so recycled rows skip another view lookup.
 */
final class EmotionBarHolder {
    ImageButton icon;
    final EmotionBarAdapter adapter;

    EmotionBarHolder(EmotionBarAdapter adapter) {
        this.adapter = adapter;
    }
}
