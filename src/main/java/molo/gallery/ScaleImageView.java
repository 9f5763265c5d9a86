package molo.gallery;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * A subclass of ImageView that can be zoomed and scrolled. Zooming is done by
 * pinching, dragging moves the image, and a double tap toggles between the
 * minimum and the maximum scale.
 */
public class ScaleImageView extends ImageView implements View.OnTouchListener {

	/**
	 * When <code>true</code> the image is kept inside its bounds while
	 * pinching and no snap back animation is played.
	 */
	boolean fitEnabled;

	/**
	 * This value is used for tracking the current touch state. It may take
	 * no value (0), the DRAG or the ZOOM value.
	 */
	private byte touchState;

	/**
	 * The DRAG state. It is activated when the first pointer goes down.
	 */
	private final byte dragMode = 1;

	/**
	 * The ZOOM state. It is activated when a second pointer goes down.
	 */
	private final byte zoomMode = 2;

	/**
	 * <code>true</code> when this view is animating.
	 */
	boolean animating = false;

	/**
	 * This array will contain the currently applied transformation values.
	 */
	float[] matrixValues = new float[9];

	/**
	 * The width of the image being displayed.
	 */
	private int imageWidth;

	/**
	 * The height of the image being displayed.
	 */
	private int imageHeight;

	/**
	 * The minimum pixel position on the x axis.
	 */
	private int leftBound;

	/**
	 * The minimum pixel position on the y axis.
	 */
	private int topBound;

	/**
	 * The maximum pixel position on the x axis.
	 */
	private int rightBound;

	/**
	 * The maximum pixel position on the y axis.
	 */
	private int bottomBound;

	/**
	 * Receives requests to allow or disallow the parent to intercept touches.
	 */
	private PreviewCallback listener = null;

	/**
	 * This value represents the pixels spacing at the start of a pinch.
	 */
	private float startSpacing;

	/**
	 * This value represents the last time a tap was detected on this view. This
	 * value is used for double tap detection.
	 */
	private long lastTapTime = 0;

	/**
	 * The maximum interval between two taps for it to be registered as a double
	 * tap.
	 */
	private int doubleTapInterval = 250;

	/**
	 * The location of the last tap event. This is used to give a bit of leeway
	 * to double tap detection. This is to prevent a scale up from being short
	 * circuited by a tiny drag of the screen.
	 */
	private PointF lastTapPoint;

	/**
	 * The maximum scale value allowed for any zoom.
	 */
	private float maxScale = 2f;

	/**
	 * The minimum scale value allow for any zoom.
	 */
	private float minScale = 0.5f;

	/**
	 * The point where the current drag started.
	 */
	private PointF downPoint = new PointF();

	/**
	 * This is the midpoint of the two touches. This is for consistenly getting
	 * the mid point of the zoom screen.
	 */
	private PointF midPoint;

	/**
	 * This matrix tracks the previous state of the transformation at the start
	 * of a drag or a pinch.
	 */
	private Matrix savedMatrix = new Matrix();

	/**
	 * This matrix is the one used for transforming the image view.
	 */
	Matrix currentMatrix = new Matrix();


	/**
	 * This boolean value tracks whether this view is at the edge of the screen
	 * on the initial down event.
	 */
	private boolean atEdgeOnDown;

	/**
	 * An animation state listener that disallows all touch events until the
	 * animation has completed.
	 */
	private AnimatorListenerAdapter animatorListener = new AnimationEndListener(this);

	/**
	 * This value wraps the animation being played when a double tap is
	 * detected.
	 */
	private ValueAnimator animator;

	/**
	 * Keeps the image inside its bounds and tells the listener whether the
	 * parent may intercept the current drag.
	 *
	 * @param event
	 * 		The motion event that is giving information about this
	 * 		transition.
	 */
	final void fixTranslation(MotionEvent event) {
		// Clamps at most one side per axis, left before right and top before bottom. When an event
		// is given, it also decides whether the parent may take the drag.
		float leftFix = 0;
		float rightFix = 0;
		float topFix = 0;
		float bottomFix = 0;
		boolean needToFix = false;
		currentMatrix.getValues(matrixValues);
		float yTrans = matrixValues[5];
		float yMax = (imageHeight * matrixValues[4]) + yTrans;
		float xTrans = matrixValues[2];
		float xMax = (imageWidth * matrixValues[0]) + xTrans;
		if (xTrans > leftBound) {
			leftFix = leftBound - xTrans;
			needToFix = true;
		} else if (xMax < rightBound) {
			rightFix = rightBound - xMax;
			needToFix = true;
		}
		if (yTrans > topBound) {
			topFix = topBound - yTrans;
			needToFix = true;
		} else if (yMax < bottomBound) {
			bottomFix = bottomBound - yMax;
			needToFix = true;
		}
		currentMatrix.postTranslate(leftFix + rightFix, topFix + bottomFix);
		if (event != null) {
			float flingDirection = event.getX();
			if (listener != null) {
				// If the drag started at an edge, the parent may intercept only when the finger
				// moves away from that edge, for example rightward while resting on leftBound.
				// Otherwise this view keeps the drag.
				if (atEdgeOnDown) {
					savedMatrix.getValues(matrixValues);
					if (matrixValues[2] == leftBound) {
						if (flingDirection > downPoint.x || (flingDirection < downPoint.x
							&& (matrixValues[2] + (matrixValues[0] * imageWidth)) == rightBound)) {
							listener.requestDisallowIntercept(false);
						} else {
							listener.requestDisallowIntercept(true);
						}
					} else if ((matrixValues[2] + (matrixValues[0] * imageWidth)) ==
						rightBound) {
						if (flingDirection < downPoint.x) {
							listener.requestDisallowIntercept(false);
						} else {
							listener.requestDisallowIntercept(true);
						}
					}
				} else {
					listener.requestDisallowIntercept(true);
				}
			}
		}
		// After a clamp, the drag origin and saved matrix restart at the clamped position, so
		// pulling back responds at once instead of first undoing the overshoot.
		if (needToFix && event != null) {
			downPoint.set(event.getX(), event.getY());
			savedMatrix.set(currentMatrix);
		}
	}

	/**
	 * Gets the spacing between the two touch points on screen. This method is
	 * used for obtaining the pixel spacing between the two points.
	 *
	 * @param event
	 * 		The event object with the points data in it.
	 * @return The number of pixels between the two touch values.
	 */
	private static float getSpacing(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Initializes all the values for this view.
	 */
	private void setup() {
		setScaleType(ScaleType.MATRIX);
		setOnTouchListener(this);
	}

	/**
	 * Loads the bitmap size of the image being viewed so we can keep the image
	 * within render-able bounds.
	 */
	private void loadBitmapSize() {
		// A BitmapDrawable's size is read directly, but it is then overwritten by the rendered
		// size below. If rendering runs out of memory, the earlier values remain.
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			if(bitmap == null){
				return;
			}
			imageHeight = bitmap.getHeight();
			imageWidth = bitmap.getWidth();
		}
		try {
			Bitmap bitmap;
			// A ColorDrawable has no intrinsic size, so it is measured as 1x1.
			if (drawable instanceof ColorDrawable) {
				bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			imageHeight = bitmap.getHeight();
			imageWidth = bitmap.getWidth();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates all of the offsets used for drawing and fixing the image
	 * boundaries.
	 */
	final void updateOffsets() {
		// Example: a view 1000 high showing the image at 600 gives topBound 200 and bottomBound
		// 800. An image at least as high as the view is bounded by the view edges.
		currentMatrix.getValues(matrixValues);
		int outHeight = Math.round(matrixValues[4] * imageHeight);
		int outWidth = Math.round(matrixValues[0] * imageWidth);
		if (outHeight >= getHeight()) {
			topBound = 0;
			bottomBound = getHeight();
		} else {
			topBound = (getHeight() - outHeight) / 2;
			bottomBound = outHeight + topBound;
		}
		if (outWidth >= getWidth()) {
			leftBound = 0;
			rightBound = getWidth();
		} else {
			leftBound = (getWidth() - outWidth) / 2;
			rightBound = leftBound + outWidth;
		}
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public ScaleImageView(Context context) {
		super(context);
		setup();
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	/**
	 * Resets this view back to it natural minimum zoom.
	 */
	public final void resetToMinScale() {
		// Starts from the matrix in use and scales back to minScale about the origin, then clamps
		// into bounds.
		currentMatrix.set(getImageMatrix());
		currentMatrix.getValues(matrixValues);
		float postScale = minScale/matrixValues[Matrix.MSCALE_X];
		currentMatrix.postScale(postScale, postScale);
		updateOffsets();
		fixTranslation(null);
		setImageMatrix(currentMatrix);
	}

	/**
	 * This method expects that any widget changing this view has done the
	 * initial calculations for mapping the image onto this view. This will
	 * assign the new width and height to this view so the scaling can be
	 * adjusted accordingly.
	 *
	 * @param w
	 * 		The new width of this view.
	 * @param h
	 * 		The new height of this view.
	 */
	public final void setViewSize(int w, int h) {
		// Example: view 1080x1920 and image 2000x1000 give minScale min(0.54, 1.92) = 0.54 and
		// maxScale 1.08. The scaled size is 1080x540, so topBound = 690 and bottomBound = 1230.
		fitEnabled = false;
		leftBound = 0;
		topBound = 0;
		rightBound = w;
		bottomBound = h;
		// Both branches compute the same minScale, so the image is fitted whether it is larger or
		// smaller than the view.
		currentMatrix.set(new Matrix());
			if (imageWidth > rightBound || imageHeight > bottomBound) {//圖片都超出畫面依畫面縮小
				minScale = Math.min(rightBound / (float) imageWidth, bottomBound / (float) imageHeight);
			} else {//圖片都沒超出畫面比例增加特定倍
				minScale = Math.min(rightBound / (float) imageWidth, bottomBound / (float) imageHeight);
			}

			maxScale = minScale *2f;//依初始化比例

			int scaleWidth = (int) (minScale * imageWidth);//按比例縮放寬(x)
			int scaleHeight = (int) (minScale * imageHeight);//按比例放大高(y)

			if ((rightBound-scaleWidth)>(bottomBound-scaleHeight)) {//寬度較短，以寬度為準
				leftBound = (rightBound-scaleWidth)/2;
				rightBound = rightBound - leftBound;
			} else {                                   //高度為準
				topBound = (bottomBound-scaleHeight)/2;
				bottomBound = bottomBound-topBound;
			}

			currentMatrix.postScale(minScale, minScale);

		// The scale has no translation, so this clamp does the centering. In the example it moves
		// the image down by 690.
		fixTranslation(null);
		setImageMatrix(currentMatrix);
	}

	/**
	 * Sets the callback listener for this view. This listener is asked to
	 * allow or disallow the parent to intercept touch events.
	 *
	 * @param callback
	 * 		The listener object that will receive the intercept requests.
	 */
	public final void setListener(PreviewCallback callback) {
		listener = callback;
	}

	/**
	 * Gets whether this image is currently scaled or not so other views can
	 * handle the click events accordingly.
	 *
	 * @return <code>true</code> if the image is scaled.
	 */
	public final boolean isScaled() {
		// An exact float comparison, so any leftover rounding from an animation counts as scaled.
		getImageMatrix().getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X] != minScale;
	}

	/**
	 * This is the meat of the zoom / translation functionality of the image
	 * view. It enables support for multi-touch zoom, touch dragging and
	 * double tap zoom.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are swallowed during the snap and zoom animations, and currentMatrix is left
		// untouched.
		if (animating) {
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (getScaleType() != ScaleType.MATRIX) {
					setScaleType(ScaleType.MATRIX);
				}
				touchState = dragMode;
				downPoint.set(event.getX(), event.getY());
				savedMatrix.set(getImageMatrix());
				savedMatrix.getValues(matrixValues);
				// The image counts as being at an edge also when it sits at minimum scale, which
				// lets the parent take swipes on an unzoomed image.
				atEdgeOnDown = matrixValues[2] == leftBound
					|| ((matrixValues[2] + matrixValues[0] * imageWidth) ==
						rightBound)
					|| (matrixValues[0] == minScale);
				break;
			case MotionEvent.ACTION_UP:
				currentMatrix.getValues(matrixValues);
				long thisTime = System.currentTimeMillis();
				// A second up within doubleTapInterval ms and within 30 px on both axes triggers a
				// zoom. Any other up just becomes the new first tap. lastTapPoint is always set by
				// then, because lastTapTime starts at 0.
				if (thisTime - lastTapTime >= doubleTapInterval) {
					lastTapTime = thisTime;
					lastTapPoint = new PointF(event.getX(), event.getY());
					break;
				}
				if (Math.abs(event.getX() - lastTapPoint.x) >= 30 || Math.abs(event.getY() - lastTapPoint.y) >= 30) {
					break;
				}
				animating = true;
				// Below maxScale it zooms to max; at max it returns to min. The zoom pivots on the
				// second tap's position.
				if (matrixValues[Matrix.MSCALE_X]<maxScale) {//原始尺寸放大
					animator = ValueAnimator.ofFloat(matrixValues[Matrix.MSCALE_X], maxScale);
			}else{
					animator = ValueAnimator.ofFloat(matrixValues[Matrix.MSCALE_X], minScale);//可放大档为最小尺寸，恢复最小尺寸
				}
				animator.addUpdateListener(new DoubleTapZoomUpdateListener(this, event.getX(), event.getY()));
				animator.addListener(animatorListener);
				animator.setDuration(300);
				animator.start();

				break;
			case MotionEvent.ACTION_MOVE:
				if (touchState == dragMode) {
					// Each move re-applies the total offset from downPoint to the saved matrix,
					// rather than adding per-event deltas.
					float newTransX = event.getX() - downPoint.x;
					float newTransY = event.getY() - downPoint.y;
					currentMatrix.set(savedMatrix);
					currentMatrix.getValues(matrixValues);
					currentMatrix.postTranslate(newTransX, newTransY);
					fixTranslation(event);
				} else if (touchState == zoomMode) {
					float newDist = getSpacing(event);
					// Spacings of 10 px or less are skipped to avoid dividing by a near-zero start
					// spacing.
					if (newDist > 10f) {
						float scale = newDist / startSpacing;
						currentMatrix.set(savedMatrix);
						currentMatrix.getValues(matrixValues);
						if ((matrixValues[Matrix.MSCALE_X] * scale) > maxScale) {
							scale = maxScale / matrixValues[Matrix.MSCALE_X];
						}
						if ((matrixValues[Matrix.MSCALE_X] * scale) < minScale) {
							scale = minScale / matrixValues[Matrix.MSCALE_X];
						}
						currentMatrix.postScale(scale, scale, midPoint.x,
							midPoint.y);
						if (fitEnabled) {
							fixTranslation(null);
						}
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if (!fitEnabled) {
					updateOffsets();
					currentMatrix.getValues(matrixValues);
					float yTrans = matrixValues[5];
					float yMax =
						yTrans + (matrixValues[4] * imageHeight);
					float xTrans = matrixValues[2];
					float xMax =
						xTrans + (matrixValues[0] * imageWidth);
					// 99999 marks an axis that needs no snapping
					float toX;
					float toY;
					if (yTrans > topBound) {
						toY = topBound;
						toX = 0f;
					} else if (yMax < bottomBound) {
						toY = bottomBound;
						yTrans = yMax;
						toX = 0f;
					} else {
						toY = 99999;
						toX = 99999;
						yTrans = 0f;
					}
					if (xTrans > leftBound) {
						toX = leftBound;
						if (toY == 99999) {
							toY = 0f;
						}
					} else if (xMax < rightBound) {
						toX = rightBound;
						if (toY == 99999) {
							toY = 0f;
						}
						xTrans = xMax;
					} else {
						xTrans = 0f;
					}
					// A snap animation runs only when at least one axis is out of bounds.
					if (toX != 99999 || toY != 99999) {
						animator = ValueAnimator.ofInt(0, 100);
						animator.addUpdateListener(new BoundsSnapUpdateListener(this,
							xTrans,
							toX,
							yTrans,
							toY));
						animator.addListener(animatorListener);
						animator.setDuration(300);
						animator.start();
						animating = true;
					}

				}
				touchState = 0;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				touchState = zoomMode;
				if (listener != null) {
					listener.requestDisallowIntercept(true);
				}
				startSpacing = getSpacing(event);
				// Below 10 px the midpoint and saved matrix are not refreshed, and later zoom
				// moves use the previous ones.
				if (startSpacing > 10f) {
					float x = event.getX(1) + event.getX(0);
					float y = event.getY(1) + event.getY(0);
					midPoint = new PointF(x / 2, y / 2);
					savedMatrix.set(getImageMatrix());
				}
				break;
		}
		// Applied on every event, including after swallowed or unhandled ones.
		setImageMatrix(currentMatrix);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		loadBitmapSize();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		loadBitmapSize();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override public void setImageResource(int resId) {
		super.setImageResource(resId);
		loadBitmapSize();
	}

}
