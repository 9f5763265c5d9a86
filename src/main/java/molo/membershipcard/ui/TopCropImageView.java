/*
 * An ImageView that positions its drawable through an image matrix anchored at the top-left
 * corner. The drawable is enlarged just enough to cover the padded frame, and whatever overflows
 * is cut off at the right and bottom edges. The scale is recomputed every time the frame is set.
 */
package molo.membershipcard.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Frame size without padding is the area the image must cover.
        final float frameWidth = r - l - getPaddingLeft() - getPaddingRight();
        final float frameHeight = b - t - getPaddingBottom() - getPaddingTop();
        // With no drawable set yet there is nothing to scale, so the frame is set as usual.
        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }
        final float bw = getDrawable().getIntrinsicWidth();
        final float bh = getDrawable().getIntrinsicHeight();

        float scale = 1f;
        // The image is only ever enlarged; if it already exceeds the frame in both dimensions the
        // scale stays 1. Example: a 400x300 frame and a 200x200 drawable give max(2, 1.5) = 2, so
        // the image becomes 400x400 and its bottom 100 pixels are cropped.
        if (frameWidth > bw || frameHeight > bh) {
            scale = Math.max(frameWidth / bw, frameHeight / bh);
        }

        Matrix m = getImageMatrix();
        // Pivot (0,0) keeps the top-left corner fixed, so growth spills only to the right and
        // down.
        m.setScale(scale, scale, 0, 0);
        m.postTranslate(0, 0);
        setImageMatrix(m);
        return super.setFrame(l, t, r, b);
    }

}
