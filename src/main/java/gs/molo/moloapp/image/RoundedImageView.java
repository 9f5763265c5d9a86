/*
 * Image view that draws its drawable through a BitmapShader in the shape chosen by the shape
 * field: 0 crops to a circle, 1 fits into a rounded rectangle, 2 draws like a plain ImageView, and
 * 3 ignores the drawable and paints a white ring around a white disc. onMeasure squares the view
 * for shapes 0 and 3 and stores the diameter and radius that onDraw uses, so those shapes depend
 * on a measure pass having run.
 */
package gs.molo.moloapp.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import molo.appr.StyleableIds;

public class RoundedImageView extends ImageView {

    /*
        圓角平均寬
     */
    private int cornerRadius;
    /**
     * Values outside 0 to 3 draw nothing once a drawable is set.
     */
    private int shape;

    /**
     * Public so callers can restyle the ring and disc painted for shape 3.
     */
    public Paint borderPaint = new Paint();
    public Paint innerPaint = new Paint();

    private Paint bitmapPaint;
    private Matrix matrix;
    private BitmapShader shader;
    private RectF rect;

    private int diameter;
    private int radius;

    public RoundedImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setAntiAlias(true);
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(Color.WHITE);

        matrix = new Matrix();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrsPairFive);
        // Attribute 0 gives the corner radius, defaulting to 10dp in pixels, and attribute 1 gives
        // the shape, defaulting to the circle crop.
        cornerRadius = a.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        shape = a.getInt(1, 0);
        a.recycle();
    }

    /**
     * Only changes the field; the square size and radius the ring uses come from the next
     * onMeasure.
     */
    public final void setCircle() {
        shape = 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // With a radius of 50 the 5-pixel ring stroke is centred at 45 and the disc reaches 30,
        // leaving a gap between them.
        if (shape == 3) {
            canvas.drawCircle(radius, radius,
                    radius - 5, borderPaint);
            canvas.drawCircle(radius, radius,
                    radius - 20, innerPaint);
        } else if (getDrawable() != null) {
            if (shape != 2) {
                matrix.reset();
                Bitmap bitmap = null;
                Drawable drawable = getDrawable();
                if (drawable != null)
                {
                    if (drawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    } else {
                        // Other drawables are rasterized at their intrinsic size into a new bitmap
                        // on every draw.
                        int w = drawable.getIntrinsicWidth();
                        int h = drawable.getIntrinsicHeight();
                        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(bitmap);
                        drawable.setBounds(0, 0, w, h);
                        drawable.draw(c);
                    }

                    if (bitmap != null) {
                        // Recomputed here because setImageDrawable may run before layout, when a
                        // zero width or height yields an empty rect. Example: a 300x300 view and a
                        // 600x400 drawable give ratio 0.5 and a 300x200 rect anchored at the
                        // top-left.
                        if (shape == 1) {
                            float ratio = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
                            rect = new RectF(0, 0, ratio * drawable.getIntrinsicWidth(), ratio * drawable.getIntrinsicHeight());

                        }
                        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        if (shape == 0) {
                            // Scales so the bitmap's shorter side equals the diameter, anchored at
                            // the top-left: a 400x300 bitmap in a 200 diameter gets 2/3 and the
                            // circle shows the left 200 of its 267 pixels.
                            int bitmapSmallest = Math.min(bitmap.getWidth(), bitmap.getHeight());
                            float scale = diameter * 1.0f / bitmapSmallest;
                            matrix.setScale(scale, scale);
                        } else {
                            // Fits the whole bitmap inside the view, matching the rect computed
                            // from the drawable's intrinsic size.
                            float ratio = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
                            matrix.setScale(ratio, ratio);
                        }
                        shader.setLocalMatrix(matrix);
                        bitmapPaint.setShader(shader);
                    }
                }
                if (shape == 1) {
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bitmapPaint);
                } else if (shape == 0) {
                    canvas.drawCircle(radius, radius, radius, bitmapPaint);
                }
            } else {
                super.onDraw(canvas);
            }

        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 300x200 measure becomes 200x200 with diameter 200 and radius 100.
        if (shape == 0 || shape == 3) {
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
            radius = diameter / 2;
            setMeasuredDimension(diameter, diameter);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null && shape == 1) {
            float ratio = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
            rect = new RectF(0, 0, ratio * drawable.getIntrinsicWidth(), ratio * drawable.getIntrinsicHeight());

        }
        super.setImageDrawable(drawable);
    }
}
