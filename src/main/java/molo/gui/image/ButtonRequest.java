/*
 * Pairs an image button with the pack id it was asked to show, so tasks can compare it with the
 * loader's latest request.
 */
package molo.gui.image;

import android.widget.ImageButton;

final class ButtonRequest {
    public ImageButton button;
    final StateButtonLoader loader;
    public String url;

    public ButtonRequest(StateButtonLoader this0, String stickerName, ImageButton imageButton) {
        loader = this0;
        url = stickerName;
        button = imageButton;
    }
}
