/*
 * Crops a bitmap to its centred square and paints it as an anti-aliased circle, as a Glide
 * transformation. ImageLoader applies it when the rotation option is 90 or more.
 */
package gs.molo.moloapp.image.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public final class CircleCropTransformation extends BitmapTransformation {
    public CircleCropTransformation(Context context) {
        super(context);
    }

    /**
     * The id is only the class name, so every instance shares one cache key, which holds because
     * the transformation has no parameters.
     */
    @Override public final String getId() { return getClass().getName(); }

    @Override protected final Bitmap transform(BitmapPool pool, Bitmap image, int outWidth, int outHeight) {
        if (image == null) return null;

        // outWidth and outHeight are ignored, and the result side is the source's shorter side.
        // For example, 300x200 gives size 200, x 50 and y 0, so the middle 200x200 is kept.
        final int size = Math.min(image.getWidth(), image.getHeight());

        final int x = (image.getWidth()  - size) / 2;
        final int y = (image.getHeight() - size) / 2;

        final Bitmap src = Bitmap.createBitmap(image, x, y, size, size);

        Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        final Canvas canvas = new Canvas(bitmap);
        final Paint  paint  = new Paint();
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The circle is centred in the square and touches its edges, for example centre (100,100)
        // and radius 100 for size 200.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        return bitmap;
    }
}
