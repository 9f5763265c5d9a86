package molo.app.util;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span that also carries the five-digit tag text and a code, so the span can be turned back
 * into its backquote tag.
 */
public final class EmoticonSpan extends ImageSpan {
    public String text;
    public byte[] code;

    public EmoticonSpan(Drawable drawable) {
        super(drawable, 0);
    }
}
