/*
 * Redraws a bitmap with rounded corners as a Glide transformation. The output keeps the source
 * size, and the corner radius is given in dp and converted to pixels. ImageLoader uses it for
 * rotation values from 1 to 89.
 */
package gs.molo.moloapp.image.Glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public final class RoundedCornersTransformation extends BitmapTransformation {
    private float radius = 0f;
    public RoundedCornersTransformation(Context context, int radius) {
        super(context);
        // The dp value is scaled by the system display density, so 8 at density 2.0 gives a radius
        // of 16 pixels.
        this.radius = radius * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Putting the rounded radius in the id keeps results for different radii apart in the cache.
     */
    @Override public final String getId() { return getClass().getName() + Math.round(radius); }

    @Override protected final Bitmap transform(BitmapPool pool, Bitmap image, int outWidth, int outHeight) {
        if (image == null) {
            return null;
        }

        // A pooled bitmap of the same size is reused when available, and a new one is made only
        // when the pool has none.
        Bitmap bitmap = pool.get(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        }

        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();

        BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, image.getWidth(), image.getHeight());
        // The shader paints the source image, and the rounded rectangle covers the whole bitmap,
        // so only the corners are cut off.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return bitmap;
    }
}
