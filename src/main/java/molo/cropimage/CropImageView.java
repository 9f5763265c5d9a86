/*
 * Keeps two shapes in view coordinates: the picture bounds, with their scale, and cropRect. Every
 * gesture changes one or both and then invalidates. onDraw paints the picture, darkens everything
 * outside cropRect and draws the corner frame on it. layoutPicture resets both shapes whenever the
 * bitmap or the view size changes. Animations run as Runnables on the view's own handler; while
 * animating is set, touch input is ignored, and cancelAnimations drops every pending one.
 */
package molo.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picture of CropImageActivity with a crop frame (CropCornerDrawable) of the
 * proportion proportionWidth:proportionHeight. Dragging moves the frame over the picture, two
 * fingers zoom the picture, and a double tap zooms in with a ZoomAnimation. When the frame is
 * let go, a PanAnimation moves frame and picture together until the frame is centred.
 * getCroppedBitmap cuts the framed part out of the picture, scaled to outputWidth x outputHeight
 * when those are set.
 */
public class CropImageView extends View {

    /**
     * Target size for getCroppedBitmap; if either value is 0 or less, the cut is returned
     * unscaled.
     */
    int outputWidth;
    int outputHeight;
    /**
     * Frame ratio; a value of 0 or less counts as 1.
     */
    int proportionWidth;
    int proportionHeight;

    /**
     * Bound to the looper of the thread that builds the view, so posted animation steps run there.
     */
    final Handler handler = new Handler();
    /** Frame in view coordinates. */
    final RectF cropRect = new RectF();
    /** Picture bounds in view coordinates. */
    float left;
    float top;
    float right;
    float bottom;
    float scaledWidth;
    float scaledHeight;
    /**
     * Defaults until layoutPicture sets them to four times and half of the fit scale.
     */
    float maxScale = 4f;
    float minScale = 0.1f;

    /**
     * Set while a zoom or pan runs; onTouchEvent ignores all input until it is cleared.
     */
    boolean animating = false;
    boolean fadeStarted = false;
    float panX;
    float panY;
    float totalLeft;
    float totalTop;
    float totalRight;
    float totalBottom;
    float accumulatedOffsetX;
    float accumulatedOffsetY;
    float imageOffsetX;
    float imageOffsetY;

    private Bitmap bitmap;
    /**
     * View pixels per bitmap pixel: a bitmap x maps to left + x * scale in the view.
     */
    private float scale = 1f;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private CropCornerDrawable frame;
    private float lastX;
    private float lastY;
    /**
     * Finger distance at the last pinch step; it stays 0 until a second pointer has gone down.
     */
    private float lastSpan;
    /**
     * Time of the last ACTION_UP, used for the 300 ms double-tap test.
     */
    private long lastTapTime;

    public CropImageView(final Context context) {
        this(context, null);
    }

    public CropImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Half-transparent black (alpha 125 of 255) for the area outside the frame.
        this.maskPaint.setARGB(125, 0, 0, 0);
        this.frame = new CropCornerDrawable(context);
    }

    public void setImageBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before the first layout the width is 0, so the layout waits for onSizeChanged.
        if (getWidth() > 0) {
            layoutPicture();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPicture();
    }

    /**
     * Fits the picture into the view and puts the largest frame of the wanted proportion that
     * covers 80% of the smaller side in its middle.
     */
    private void layoutPicture() {
        if (this.bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio makes the whole picture fit: a 1000x500 bitmap in a 500x800 view gives
        // min(0.5, 1.6) = 0.5, which shows it at 500x250 with top (800 - 250) / 2 = 275.
        this.scale = Math.min((float) getWidth() / this.bitmap.getWidth(),
                (float) getHeight() / this.bitmap.getHeight());
        // Pinch limits relative to the fit scale: from half of it up to four times it.
        this.minScale = this.scale / 2;
        this.maxScale = this.scale * 4;
        this.scaledWidth = this.bitmap.getWidth() * this.scale;
        this.scaledHeight = this.bitmap.getHeight() * this.scale;
        this.left = (getWidth() - this.scaledWidth) / 2;
        this.top = (getHeight() - this.scaledHeight) / 2;
        this.right = this.left + this.scaledWidth;
        this.bottom = this.top + this.scaledHeight;

        final float pw = this.proportionWidth > 0 ? this.proportionWidth : 1;
        final float ph = this.proportionHeight > 0 ? this.proportionHeight : 1;
        // Width starts at 80% of the shorter shown side, and the height is then capped at 80% of
        // the shown height. For a 9:16 frame on a 500x250 picture, w = 200 gives h ≈ 356, which is
        // over 200, so h = 200 and w = 112.5.
        float w = Math.min(this.scaledWidth, this.scaledHeight) * 0.8f;
        float h = w * ph / pw;
        if (h > this.scaledHeight * 0.8f) {
            h = this.scaledHeight * 0.8f;
            w = h * pw / ph;
        }
        // Centred on the view, which right after layout is also the picture centre.
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;
        this.cropRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    float getScaleFactor() {
        return this.scale;
    }

    /**
     * Scales the picture to newScale around the centre of the frame, so the framed part stays put.
     */
    void applyScale(final float newScale) {
        final float cx = this.cropRect.centerX();
        final float cy = this.cropRect.centerY();
        final float ratio = newScale / this.scale;
        // Distances from the frame centre grow by ratio: with centre 250, left 0 and scale going
        // from 0.5 to 1.0, ratio is 2 and left becomes 250 - 250 * 2 = -250.
        this.left = cx - (cx - this.left) * ratio;
        this.top = cy - (cy - this.top) * ratio;
        this.scale = newScale;
        // Sizes are taken again from the bitmap rather than from old size times ratio, so rounding
        // errors do not pile up over many pinch steps.
        this.scaledWidth = this.bitmap.getWidth() * newScale;
        this.scaledHeight = this.bitmap.getHeight() * newScale;
        this.right = this.left + this.scaledWidth;
        this.bottom = this.top + this.scaledHeight;
        invalidate();
    }

    /**
     * Moves only the picture; cropRect stays where it is, so the framed part of the picture
     * changes.
     */
    void applyOffset(final float dx, final float dy) {
        this.left += dx;
        this.right += dx;
        this.top += dy;
        this.bottom += dy;
        invalidate();
    }

    /**
     * Clears every callback on this handler, including a pending startFadeOut, without resetting
     * animating.
     */
    void cancelAnimations() {
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Ends a zoom that reached its scale limit once the rest of its time has passed.
     */
    void startFadeOut(final float remaining) {
        // remaining is a time in milliseconds, cast to long, so any fraction is dropped.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CropImageView.this.animating = false;
                CropImageView.this.fadeStarted = false;
                invalidate();
            }
        }, (long) remaining);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            return;
        }
        // A null source rect draws the whole bitmap stretched into the picture bounds; this is how
        // scale appears on screen.
        canvas.drawBitmap(this.bitmap, null, new RectF(this.left, this.top, this.right, this.bottom),
                this.bitmapPaint);
        // Four bands around the frame: full width above and below it, then left and right strips
        // between its top and bottom, so no pixel is darkened twice.
        canvas.drawRect(0, 0, getWidth(), this.cropRect.top, this.maskPaint);
        canvas.drawRect(0, this.cropRect.bottom, getWidth(), getHeight(), this.maskPaint);
        canvas.drawRect(0, this.cropRect.top, this.cropRect.left, this.cropRect.bottom, this.maskPaint);
        canvas.drawRect(this.cropRect.right, this.cropRect.top, getWidth(), this.cropRect.bottom,
                this.maskPaint);
        // The bounds are truncated to int, so the corners can sit up to a pixel inside the float
        // frame.
        this.frame.setBounds(new Rect((int) this.cropRect.left, (int) this.cropRect.top,
                (int) this.cropRect.right, (int) this.cropRect.bottom));
        this.frame.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (this.bitmap == null || this.animating) {
            // Returning true even while ignoring input keeps the rest of the gesture coming to
            // this view.
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getX();
                this.lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Sets the starting distance of a pinch, so the first move compares against it
                // rather than an old span.
                this.lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    final float span = span(event);
                    // Skips the step when no usable span exists yet, which avoids a division by
                    // zero.
                    if (this.lastSpan > 0) {
                        // New scale is the old scale times the span growth, clamped: fingers
                        // moving from 100 to 150 px apart at scale 0.5 give 0.75.
                        applyScale(Math.max(this.minScale,
                                Math.min(this.maxScale, this.scale * span / this.lastSpan)));
                    }
                    this.lastSpan = span;
                } else {
                    // The frame follows the finger but never leaves the picture.
                    float dx = event.getX() - this.lastX;
                    float dy = event.getY() - this.lastY;
                    // dx is clamped between the room left of the frame and the room right of it:
                    // with frame left 100, picture left 50 and 30 px of room on the right, dx
                    // stays within [-50, 30].
                    dx = Math.max(this.left - this.cropRect.left, Math.min(this.right - this.cropRect.right, dx));
                    dy = Math.max(this.top - this.cropRect.top, Math.min(this.bottom - this.cropRect.bottom, dy));
                    this.cropRect.offset(dx, dy);
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                final long now = System.currentTimeMillis();
                // Two ups within 300 ms count as a double tap, whatever moved in between.
                if (now - this.lastTapTime < 300) {
                    // Double tap: zoom in by half within 500 ms.
                    this.animating = true;
                    // ZoomAnimation gets the start time, the start scale and the scale change per
                    // millisecond: from 1.0 with room to grow, the target is 1.5 and the rate is
                    // 0.5 / 500 = 0.001 per ms.
                    final float target = Math.min(this.maxScale, this.scale * 1.5f);
                    this.handler.post(new ZoomAnimation(this, now, this.scale,
                            (target - this.scale) / 500f, 0, 0, 0, 0, 0, 0));
                } else {
                    // Brings the frame back to the middle of the view, moving the picture along.
                    final float dx = this.cropRect.centerX() - getWidth() / 2f;
                    final float dy = this.cropRect.centerY() - getHeight() / 2f;
                    // PanAnimation gets a 300 ms duration and the speed per millisecond: a frame
                    // 90 px right of centre gives 0.3 px/ms. A frame already centred starts
                    // nothing, so animating stays false.
                    if (dx != 0 || dy != 0) {
                        this.animating = true;
                        this.handler.post(new PanAnimation(this, 300f, now, dx / 300f, dy / 300f));
                    }
                }
                // Stored on every up, so a third quick tap counts as another double tap.
                this.lastTapTime = now;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Distance between the first two pointers; both callers use it only while two or more pointers
     * are down.
     */
    private static float span(final MotionEvent event) {
        final float dx = event.getX(0) - event.getX(1);
        final float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The part of the picture inside the frame, scaled to outputWidth x outputHeight when both are
     * set; null without a picture.
     */
    public Bitmap getCroppedBitmap() {
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            return null;
        }
        // Maps view to bitmap coordinates by subtracting the picture origin and dividing by scale:
        // frame left 150, picture left 50 and scale 0.5 give x = 200.
        int x = (int) ((this.cropRect.left - this.left) / this.scale);
        int y = (int) ((this.cropRect.top - this.top) / this.scale);
        int w = (int) (this.cropRect.width() / this.scale);
        int h = (int) (this.cropRect.height() / this.scale);
        // Clamped so the region lies inside the bitmap and is at least 1x1, since createBitmap
        // rejects anything else.
        x = Math.max(0, Math.min(x, this.bitmap.getWidth() - 1));
        y = Math.max(0, Math.min(y, this.bitmap.getHeight() - 1));
        w = Math.max(1, Math.min(w, this.bitmap.getWidth() - x));
        h = Math.max(1, Math.min(h, this.bitmap.getHeight() - y));
        final Bitmap cropped = Bitmap.createBitmap(this.bitmap, x, y, w, h);
        if (this.outputWidth > 0 && this.outputHeight > 0) {
            final Bitmap scaled = Bitmap.createScaledBitmap(cropped, this.outputWidth, this.outputHeight, true);
            // createScaledBitmap can return its input when the size already matches, so the cut is
            // recycled only when a separate copy was made.
            if (scaled != cropped) {
                cropped.recycle();
            }
            return scaled;
        }
        return cropped;
    }
}
