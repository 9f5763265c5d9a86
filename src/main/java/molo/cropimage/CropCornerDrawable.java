/*
 * Draws a crop frame: a stroked rectangle with one corner image drawn at each of its four corners.
 * setBounds grows the requested rectangle outward by half a corner image on every side, and draw
 * shrinks it back by the same half before stroking. As a result the frame line runs through the
 * centres of the corner images, while the images themselves stay fully inside the drawable's
 * stored bounds. The corner image is loaded from a resource in the constructor and can be replaced
 * with setCornerResource, which changes the size used by every method here.
 */
package molo.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import molo.appr.R;

public final class CropCornerDrawable extends Drawable {

    private Context context;
    private Paint paint;
    private Drawable corner;

    public CropCornerDrawable(final Context context) {
        this.paint = new Paint();
        this.paint.setARGB(200, 50, 50, 50);
        this.paint.setStrokeWidth(3);
        this.paint.setStyle(Style.STROKE);
        this.paint.setAntiAlias(true);
        // setColor runs after setARGB and replaces its colour, so the frame is stroked in opaque
        // white, three pixels wide and antialiased.
        this.paint.setColor(Color.WHITE);

        this.context = context;

        this.corner = this.context.getResources().getDrawable(R.drawable.clip_point);

    }

    public final int getCornerWidth() {
        return this.corner.getIntrinsicWidth();
    }

    public final void setCornerResource(final int resource) {
        this.corner = this.context.getResources().getDrawable(resource);
    }

    public final int getCornerHeight() {
        return this.corner.getIntrinsicHeight();
    }

    @Override
    public final void draw(final Canvas canvas) {
        final int l = this.getBounds().left;
        final int t = this.getBounds().top;
        final int r = this.getBounds().right;
        final int b = this.getBounds().bottom;

        // The stroked rectangle is inset by half the corner size, undoing the growth applied in
        // setBounds.
        final Rect rect = new Rect(l + this.corner.getIntrinsicWidth() / 2, t
                + this.corner.getIntrinsicHeight() / 2, r - this.corner.getIntrinsicWidth() / 2, b
                - this.corner.getIntrinsicHeight() / 2);
        canvas.drawRect(rect, this.paint);

        // Each corner image sits flush with one corner of the stored bounds, so its centre lands
        // on the matching corner of the stroked rectangle.
        this.corner.setBounds(l, t, l + this.corner.getIntrinsicWidth(), t
                + this.corner.getIntrinsicHeight());
        this.corner.draw(canvas);

        this.corner.setBounds(r - this.corner.getIntrinsicWidth(), t, r, t
                + this.corner.getIntrinsicHeight());
        this.corner.draw(canvas);

        this.corner.setBounds(l, b - this.corner.getIntrinsicHeight(), l
                + this.corner.getIntrinsicWidth(), b);
        this.corner.draw(canvas);

        this.corner.setBounds(r - this.corner.getIntrinsicWidth(), b
                - this.corner.getIntrinsicHeight(), r, b);
        this.corner.draw(canvas);

    }

    @Override
    public final int getOpacity() {
        return 0;
    }

    @Override
    public final void setAlpha(final int alpha) {

    }

    @Override
    public final void setBounds(final Rect bounds) {
        // Example: a 20x20 corner image and requested bounds (100,100,300,200) give stored bounds
        // (90,90,310,210); draw then insets by 10 and strokes (100,100,300,200) again.
        super.setBounds(new Rect(bounds.left - this.corner.getIntrinsicWidth() / 2, bounds.top
                - this.corner.getIntrinsicHeight() / 2, bounds.right
                + this.corner.getIntrinsicWidth() / 2, bounds.bottom
                + this.corner.getIntrinsicHeight() / 2));
    }

    @Override
    public final void setColorFilter(final ColorFilter cf) {

    }

}
