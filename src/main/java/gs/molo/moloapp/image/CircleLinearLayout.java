/*
 * A LinearLayout whose children are painted only inside a circle. dispatchDraw builds a fresh
 * circular clip from the current width and height on every draw, so the circle follows size
 * changes without stored state. The layout's own background is drawn before dispatchDraw and is
 * not clipped.
 */
package gs.molo.moloapp.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CircleLinearLayout extends LinearLayout {

    private Paint paint;
    private Path circlePath;
    private Bitmap bitmap;
    private PaintFlagsDrawFilter drawFilter;
    private PorterDuffXfermode xfermode;

    public CircleLinearLayout(Context context) {
        super(context);
        init();
    }

    public CircleLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public CircleLinearLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    private void init() {
        // Software drawing is forced because clipping to a non-rectangular path is not supported
        // under hardware acceleration on older platform versions.
        if (Build.VERSION.SDK_INT >= 11)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //force Anti-aliasing and anisotropic down-sampling
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        circlePath = new Path();

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(xfermode);
        paint.setColor(0xFFFFFFFF);
        bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(0, 0, 60, paint);
    }

    // clips the children to a circle before they are drawn
    @Override
    protected void dispatchDraw(Canvas canvas) {

        Path clipPath = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        // The radius is half the width, so only a square layout gets an inscribed circle: at
        // 100x200 a circle of radius 50 sits in the middle with bands above and below, while at
        // 200x100 it overflows top and bottom and is cut by the view bounds.
        clipPath.addCircle(w / 2, h / 2, w / 2, Path.Direction.CW);
// 繪製之前設置剪切的路徑
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
