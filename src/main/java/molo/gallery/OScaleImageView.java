/*
 * Displays an image through a matrix that is fitted and centred on the first draw after a new
 * bitmap or drawable, then zoomed by pinch or double tap and moved by one-finger drag.
 * setImageBitmap and setImageDrawable record the image size, create a fresh matrix and set
 * needsInit. onDraw then computes the fit scale, the centring offset and the minX/maxX/minY/maxY
 * rectangle that later moves and zooms are clamped against. onTouchEvent reads the current edges
 * from updateBounds, pans through translateImage and pinches through scaleAt. It calls the
 * ScaleStateListener's onActionStart on each move and onActionEnd when a horizontal drag cannot
 * move the image.
 */
package molo.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import molo.gui.utils.RecyclingImageView;

/**
 * 可缩放、移动ImageView
 */
public class OScaleImageView extends RecyclingImageView {

    /**
     * Holds the whole transform; null until a non-null bitmap or drawable is set, so each method
     * that changes it checks for null first.
     */
    private Matrix supportMatrix;

    /**
     * Display size read in initScreen; setMargin can shrink screenHeight afterwards.
     */
    private int screenWidth;

    private int screenHeight;

    /**
     * -1 means no previous point; it is reset on each ACTION_DOWN, so the first move of a drag
     * yields a zero delta.
     */
    private float lastX = -1;// 單指移動時上一次的 X

    private float lastY = -1;// 單指移動時上一次的 Y

    /**
     * Reusable buffer for getCurrentScale, replaced whenever a new image is set.
     */
    private float[] matrixValues = new float[9];

    /**
     * maxScale and minScale clamp every scaleAt call; onDraw overwrites minScale with the fitted
     * scale.
     */
    private float maxScale = 5;// 預設最大放大 5 倍

    private float minScale = 0.5f; // 預設最小縮小 50%

    /**
     * Scale captured at ACTION_DOWN; a pinch multiplies the finger-distance ratio by it, so zoom
     * is relative to the gesture's start.
     */
    private float oldScale = 0.0f;

    /**
     * Scale chosen in onDraw; a double tap returns to it or doubles it.
     */
    private float fitScale = 0f;

    /**
     * Image centre after fitting, pinch midpoint during a pinch; scaleAt uses it as the anchor
     * when predicting the new edges.
     */
    private float centerX;

    private float centerY;

    /**
     * 0 means the next two-finger move only records the distance instead of scaling.
     */
    private float startDistance = 0;// 多點操作初始

    /**
     * Set when a new image arrives and cleared by onDraw once the fit has been applied.
     */
    private boolean needsInit = true;

    /**
     * Image edges are on-screen pixels written by updateBounds and truncated to whole numbers.
     */
    private float imageTop;

    private float imageLeft;

    private float imageRight;

    private float imageBottom;

    private int originalWidth;

    private int originalHeight;

    private int scaledWidth;

    private int scaledHeight;

    /**
     * Set when a second pointer lifts; blocks pinch and pan until the next ACTION_DOWN.
     */
    private boolean pointerDown = false;

    private ScaleStateListener listener;

    /**
     * Cleared when a double-tap zoom starts; while false, both pinch and pan are ignored.
     */
    boolean canDoubleTapZoom = true;

    /**
     * Maximum milliseconds between the previous ACTION_UP and a new ACTION_DOWN for a double tap.
     */
    private int doubleTapTimeout = 200;


    /**
     * Copies made with MotionEvent.obtain, because the framework reuses the event object it passes
     * to onTouchEvent.
     */
    MotionEvent lastDownEvent;
    private MotionEvent lastUpEvent;
    private boolean zooming = false;
    /**
     * When false, onTouchEvent still consumes every event but does nothing with it.
     */
    private boolean touchEnabled = true;
    /**
     * Clamp rectangle computed in onDraw against which scaleAt and horizontal drags compare the
     * image edges.
     */
    private int minX, maxX, minY, maxY;

    public OScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreen(context);
    }

    public OScaleImageView(Context context) {
        super(context);
        initScreen(context);
    }

    /**
     * Created in initScreen on the thread that builds the view; animateScale posts its zoom
     * runnable to it.
     */
    Handler handler;

    /**
     * Called from the drag code whenever a horizontal move is cancelled or already at an edge.
     */
    void notifyEdgeReached() {
        if (listener != null) {
            listener.onActionEnd();
        }
    }

    /**
     * postTranslate applies the shift in screen pixels, after the existing scale.
     */
    private void translateImage(float tx, float ty) {
        if (supportMatrix != null) {
            supportMatrix.postTranslate(tx, ty);
            setImageMatrix(supportMatrix);
        }
    }

    /**
     * 取得螢幕尺寸
     */
    private void initScreen(Context context) {
        handler = new Handler();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Orientation is decided once from the display; when landscape, the image setters swap the
        // image's width and height.
        isLandscape = screenWidth > screenHeight;
        Log.d("debug", "mScreenWitdh:" + screenWidth + " mScreenHeight:" + screenHeight);
    }

    /**
     * @return 目前縮放大小
     */
    private float getCurrentScale() {
        // Returns 1 before any image is set; otherwise the matrix's x scale, used as the uniform
        // zoom.
        float scale = 1.0f;
        if (supportMatrix != null && matrixValues != null) {
            supportMatrix.getValues(matrixValues);
            scale = matrixValues[Matrix.MSCALE_X];
        }
        return scale;
    }

    private void animateScale(float newScale,float focusX,float focusY) {
        float mSmoothZoomStartScale = getCurrentScale();
        // The scale change is spread over 200 ms as a per-millisecond step; for example, going
        // from 1.0 to 2.0 gives 0.005 per ms, posted with the start time, start scale and focus.
        float delta = newScale - mSmoothZoomStartScale;
        final int mSmoothZoomDurationMs = 200;
        delta /= (float) mSmoothZoomDurationMs;

        long mZoomTimeCurrentMs = System.currentTimeMillis();
        handler.post(new ZoomAnimationRunnable(this, mZoomTimeCurrentMs, mSmoothZoomStartScale, delta, focusX, focusY));
    }

    private void updateBounds() {
        // The translation comes from getImageMatrix and the scale from supportMatrix; for example,
        // scale 1.5, width 400 and x translation 60 give left 60 and right 660.
        final float[] matrixValues = new float[9];
        getImageMatrix().getValues(matrixValues);
        scaledWidth = (int) (getCurrentScale() * originalWidth);
        scaledHeight = (int) (getCurrentScale() * originalHeight);
        imageLeft = (int) matrixValues[2];
        imageRight = imageLeft + scaledWidth;
        imageTop = (int) matrixValues[5];
        imageBottom = imageTop + scaledHeight;
    }

    final void scaleAt(float newScale, float focusX, float focusY){
    int preTy = 0;
    // Clamps the target scale, predicts where each edge will land when scaling around (centerX,
    // centerY), and corrects at most one side per axis before applying the scale.
    zooming=true;
    updateBounds();

        if(newScale > maxScale){
            newScale = maxScale;
        }else if(newScale < minScale){
            newScale = minScale;
        }
        // Relative factor to apply to the current matrix; for example, current scale 2 and target
        // 3 give 1.5.
        float preScale = newScale/getCurrentScale();
        //定位新錨點，預估縮放後圖片四邊的位置
        int leftOffset = (int) (Math.ceil(scaledWidth * preScale) * ((centerX - imageLeft) / scaledWidth));//Math.ceil排除0，確保全遮罩，
        // For example, width 400, left 0, centerX 200 and preScale 2 give leftOffset ceil(800) ×
        // 0.5 = 400, so newLeft is -200.
        int newLeft = (int) Math.ceil(centerX - leftOffset);
        int rightOffset = (int) (Math.ceil(scaledWidth * preScale) * ((centerX - imageRight) / scaledWidth));
        int newRight = (int) Math.ceil(centerX - rightOffset);
        int topOffset = (int) (Math.ceil(scaledHeight * preScale) * ((centerY - imageTop) / scaledHeight));
        int newTop = (int) Math.ceil(centerY - topOffset);
        int bottomOffset = (int) (Math.ceil(scaledHeight * preScale) * ((centerY - imageBottom) / scaledHeight));
        int newBottom = (int) Math.ceil(centerY - bottomOffset);

        //防止縮小過度使得圖片小於widget(畫面變小)，需要校正圖片使得與widget為合法大小
        //x校正，防止放大或縮小後改變bitmap的left與right，使得邊界與widget邊界不合法
        int preTx;
        // The left side is checked first. Translating by minX - imageLeft puts the current left
        // edge on minX, and moving the focus there keeps that edge fixed while the scale is
        // applied.
        if(newLeft>minX){
            preTx=(int) (minX-imageLeft);
            focusX = minX;
        }else if(newRight<maxX){
            preTx=(int) (maxX-imageRight);
            focusX = maxX;
        }else{
            preTx = 0;
        }
        //y校正
        if(newTop>minY){
            preTy=(int) (minY-imageTop);
            focusY = minY;
        }else if(newBottom<maxY){
            preTy = (int) (maxY-imageBottom);
            focusY = maxY;
        }
        if (supportMatrix != null) {
            // Translation happens before the scale so that the scale pivots around the corrected
            // edge.
            translateImage(preTx, preTy);
            supportMatrix.postScale(preScale, preScale, focusX, focusY);
            setImageMatrix(supportMatrix);
        }
    }

    public final void setMargin(int margin) {
        // Reduces the usable height by twice the margin; in landscape the base is screenWidth. It
        // affects fitting only on the next onDraw with needsInit set.
        mMargin = margin;
        screenHeight = isLandscape ? screenWidth - mMargin * 2 : screenHeight - mMargin * 2;
    }

    protected void onDraw(Canvas canvas) {
        // Fitting runs once per new image, on the first draw where the recorded size is not zero
        // in both dimensions.
        if (needsInit && (originalWidth != 0 || originalHeight != 0)) {
            float scaleW = (float) screenWidth / originalWidth;
            float scaleH = (float) screenHeight / originalHeight;
            // For example, on a 1080×1920 screen with a 600×1200 image, scaleH is 1.6 and 600 ×
            // 1.6 = 960 does not exceed 1080, so fitScale becomes 1.6 × 0.8 = 1.28.
            if (originalWidth <= originalHeight) {// 圖片寬比高的小時，以高度為準放大
                if (originalWidth * scaleH - screenWidth > 0) {// 依原圖的長寬比例,放大到最大時寬度會超出手機解析度,則應依寬度等比例放大
                    fitScale = scaleW * 0.8f;
                } else {
                    fitScale = scaleH * 0.8f;
                }
            } else {// 圖片寬比高的大時，以寬度為準放大
                fitScale = scaleW;// 填滿
            }
            if (supportMatrix != null) {
                supportMatrix.postScale(fitScale, fitScale, 0, 0);
            }
            // The fitted scale becomes the floor, so a pinch cannot shrink the image below its
            // fit.
            minScale = getCurrentScale();
            final int width = screenWidth;
            final int height = screenHeight;
            updateBounds();
            // Each axis is centred only where the image is smaller than the screen; a larger axis
            // keeps a zero offset.
            final float deltaX = width - scaledWidth;
            final float deltaY = height - scaledHeight;
            float transX = 0.0f;
            if (deltaX > 0) {
                transX = deltaX / 2;
            }
            float translateY = 0.0f;
            if (deltaY > 0) {
                translateY = deltaY / 2;
            }
            if (supportMatrix != null) {
                supportMatrix.postTranslate(transX, translateY);
                setImageMatrix(supportMatrix);
            }
            updateBounds();

            // On the axis where the image exceeds the screen, the bound is the screen edge;
            // otherwise it is the centred image edge. For tall images, minY and maxY are always
            // the centred image edges.
            if (originalWidth < originalHeight) {
                minX = scaledWidth > screenWidth ? 0 : (screenWidth - scaledWidth) / 2;
                maxX = scaledWidth > screenWidth ? screenWidth : (screenWidth - scaledWidth) / 2 + scaledWidth;
                minY = (screenHeight - scaledHeight) / 2;
                maxY = (screenHeight - scaledHeight) / 2 + scaledHeight;
            } else {
                minX = (screenWidth - scaledWidth) / 2;
                maxX = (screenWidth - scaledWidth) / 2 + scaledWidth;
                minY = scaledHeight>screenHeight ? 0: (screenHeight - scaledHeight) / 2;
                maxY =scaledHeight>screenHeight ? screenHeight: (screenHeight - scaledHeight) / 2 + scaledHeight;
            }
            // The pinch anchor starts at the image centre until a pinch sets it.
            centerX=imageLeft+(imageRight-imageLeft)/2;
            centerY=imageTop+(imageBottom-imageTop)/2;

            needsInit = false;
        }
        super.onDraw(canvas);
    }

    private int mMargin = 0 ;
    private boolean isLandscape =false;

    float downX=0;

    /**
     * 觸控事件
     */
    public boolean onTouchEvent(MotionEvent ev) {
        // Edges are refreshed before every event so the clamping below sees the current matrix;
        // true is returned in every case, keeping the rest of the gesture in this view.
        updateBounds();
        if(touchEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startDistance = 0;
                    oldScale = getCurrentScale();
                    downX=ev.getX();
                    if (lastUpEvent != null && lastDownEvent != null) {
                        // A double tap needs at most doubleTapTimeout ms since the last up and a
                        // squared distance under 10000, that is under 100 px; an offset of (60,
                        // 80) gives exactly 10000 and fails.
                        boolean isDoubleTap = (ev.getEventTime() - lastUpEvent.getEventTime() <= doubleTapTimeout)
                                && ((int) lastUpEvent.getX() - (int) ev.getX())
                                * ((int) lastUpEvent.getX() - (int) ev.getX())
                                + ((int) lastUpEvent.getY() - (int) ev.getY())
                                * ((int) lastUpEvent.getY() - (int) ev.getY()) < 10000;

                        if (isDoubleTap && canDoubleTapZoom) {
                            // Above or below the fit, the image animates back to the fit; exactly
                            // at the fit, it zooms to twice the fit. Both zoom around the screen
                            // centre.
                            if (getCurrentScale() < fitScale) {
                                animateScale(fitScale, screenWidth / 2, screenHeight / 2);

                            } else if (getCurrentScale() > fitScale) {
                                animateScale(fitScale, screenWidth / 2, screenHeight / 2);
                            } else {
                                animateScale(fitScale * 2, screenWidth / 2, screenHeight / 2);
                            }

                            canDoubleTapZoom = false;
                        }
                    }
                    lastDownEvent = MotionEvent.obtain(ev);
                    lastX = -1;
                    lastY = -1;
                    pointerDown = false;
                    break;
                case MotionEvent.ACTION_UP:
                    downX = 0;
                    lastUpEvent = MotionEvent.obtain(ev);
                    break;
                case 262:// ACTION_POINTER_2_UP
                    // Both pointer-up cases block further pinch and pan until the next
                    // ACTION_DOWN, so the remaining finger does not start a drag.
                    pointerDown = true;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    pointerDown = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // onActionStart is sent on every move, before any pinch or pan handling.
                    if (listener != null) {
                        listener.onActionStart();
                    }
                    // 双指操作
                    if (ev.getPointerCount() == 2 && !pointerDown && canDoubleTapZoom) {
                        float xFirst = ev.getX(0) - ev.getX(1);
                        float yFirst = ev.getY(0) - ev.getY(1);
                        float distanceBetweenFingers = (float) Math.sqrt(xFirst * xFirst + yFirst * yFirst);
                        float x1=ev.getX(0);
                        float y1=ev.getY(0);
                        float x2=ev.getX(1);
                        float y2=ev.getY(1);
                        centerX=(x1+x2)/2;
                        centerY=(y1+y2)/2;
                        // For example, fingers going from 200 px to 300 px apart with oldScale
                        // 1.28 request scale 1.92.
                        if (startDistance == 0) {
                            startDistance = distanceBetweenFingers;
                        } else {
                            final float s = distanceBetweenFingers / startDistance;
                            // One focus axis is pinned to the screen centre: the horizontal centre
                            // for tall images and the vertical centre for wide ones.
                            if (scaledWidth<=scaledHeight) {
                                scaleAt(s * oldScale, screenWidth/2, centerY);
                            }else{
                                scaleAt(s * oldScale, centerX, screenHeight/2);
                            }
                        }
                    } else if(ev.getPointerCount() == 1 && !pointerDown && canDoubleTapZoom ){//單指移動bitmap
                        float transY = 0;
                        float x = ev.getX();
                        float y = ev.getY();
                        if (lastX == -1 && lastY == -1) {
                            lastX = x;
                            lastY = y;
                        }

                        float dx = x - lastX;
                        float dy = y - lastY;
                        updateBounds();

                        // Wide images clamp horizontal movement to minX/maxX and move vertically
                        // only when they are at least screen-tall, clamped to 0 and screenHeight.
                        if (scaledWidth>scaledHeight) {
                            if (scaledWidth < screenWidth) {//不移動水平，只能垂直
                                notifyEdgeReached();
                                dx = 0;
                            }
                            else {

                                if (dx > 0) {//go right


                                    // The edges are whole pixels, so an edge already resting on
                                    // the bound compares equal and the drag is handed off.
                                    if (imageLeft == minX) {
                                        // already on the left edge,分派給view pager
                                        notifyEdgeReached();
                                        dx = 0;
                                    }
                                    else if ((imageLeft + dx) > minX) {
                                        // Trims the step so the left edge lands exactly on minX;
                                        // for example, imageLeft -30 and dx 50 give dx 30.
                                        dx = minX - imageLeft;
                                        if (dx == 0) {
                                            notifyEdgeReached();
                                        }
                                    }
                                } else {
                                    if (imageRight == maxX) {
                                        // already on the right edge,分派給view pager
                                        notifyEdgeReached();
                                        dx = 0;
                                    } else if ((imageRight + dx) < maxX) {
                                        dx = maxX - imageRight;
                                        if (dx == 0) {
                                            notifyEdgeReached();
                                        }
                                    }
                                }
                            }
                            if (scaledHeight>=screenHeight) {
                                if (dy > 0) {// 往下拉 (0,0為左上角)
                                    if (imageTop != 0) { //減少過度彈性
                                        if ((imageTop + dy) > 0) {// 上方不能有空白
                                            transY = 0 - imageTop;
                                        } else {
                                            transY = dy;
                                        }
                                    }
                                } else {// 往上推
                                    if (imageBottom != screenHeight) { //減少過度彈性
                                        if ((imageBottom + dy) < screenHeight) {// 下方不能有空白
                                            transY = screenHeight - imageBottom;
                                        } else {
                                            transY = dy;
                                        }
                                    }
                                }
                            }
                        }
                        else{


                            // Tall images clamp horizontal movement to the screen edges 0 and
                            // screenWidth rather than minX/maxX.
                            if (scaledWidth < screenWidth) {//不移動水平，只能垂直
                                notifyEdgeReached();
                                dx = 0;
                            }
                            else {

                                if (dx > 0) {//go right


                                    if (imageLeft == 0) {
                                        // already on the left edge,分派給view pager
                                        notifyEdgeReached();
                                        dx = 0;
                                    }
                                    else if ((imageLeft + dx) > 0) {
                                        dx = 0 - imageLeft;
                                        if (dx == 0) {
                                            notifyEdgeReached();
                                        }
                                    }
                                } else {
                                    if (imageRight == screenWidth) {
                                        // already on the right edge,分派給view pager
                                        notifyEdgeReached();
                                        dx = 0;
                                    } else if ((imageRight + dx) < screenWidth) {
                                        dx = screenWidth - imageRight;
                                        if (dx == 0) {
                                            notifyEdgeReached();
                                        }
                                    }
                                }
                            }
                            if (scaledHeight>=screenHeight) {
                                if (dy > 0) {// 往下拉 (0,0為左上角)
                                    // Vertical movement is skipped while the top edge sits on
                                    // minY, and otherwise is clamped so no gap opens at 0 or
                                    // screenHeight.
                                    if (imageTop != minY) { //減少過度彈性
                                        if ((imageTop + dy) > 0) {// 上方不能有空白
                                            transY = 0 - imageTop;
                                        } else {
                                            transY = dy;
                                        }
                                    }
                                } else {// 往上推
                                    if (imageBottom != maxY) { //減少過度彈性
                                        if ((imageBottom + dy) < screenHeight) {// 下方不能有空白
                                            transY = screenHeight - imageBottom;
                                        } else {
                                            transY = dy;
                                        }
                                    }
                                }
                            }
                        }
                        // The single translation combines the clamped horizontal and vertical
                        // steps.
                        translateImage(dx, transY);

                        lastX = x;
                        lastY = y;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                default:
                    break;
            }
        }

        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            // In landscape, the bitmap's width and height are stored swapped, matching how
            // isLandscape is used in fitting.
            originalWidth = isLandscape ? bm.getHeight() : bm.getWidth();
            originalHeight = isLandscape ? bm.getWidth() : bm.getHeight();
            // A fresh matrix discards any previous zoom, and needsInit makes the next onDraw
            // refit.
            supportMatrix = new Matrix();
            matrixValues = new float[9];
            needsInit = true;
            Log.d("debug", "originalBitmap_width:" + originalWidth + " originalBitmap_height:" + originalHeight);
        }
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            // Uses the drawable's minimum size, with the same landscape swap as setImageBitmap.
            originalWidth = isLandscape ? drawable.getMinimumHeight() : drawable.getMinimumWidth();
            originalHeight = isLandscape ? drawable.getMinimumWidth() : drawable.getMinimumHeight();
            supportMatrix = new Matrix();
            matrixValues = new float[9];
            needsInit = true;
            Log.d("debug", "originalBitmap_width:" + originalWidth + " originalBitmap_height:" + originalHeight);
        }
        super.setImageDrawable(drawable);
    }

    Runnable delayedRunnable = new DelayedActionRunnable(this);

}
