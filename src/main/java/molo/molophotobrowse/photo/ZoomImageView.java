/*
 * Shows one image that can be panned with one finger, pinch-zoomed with two, and double-tapped to
 * switch between the fit scale and twice that scale. Every transform goes through one Matrix. The
 * first onDraw after a new image computes fitScale, centres the image and sets the pan bounds.
 * zoomTo clamps the scale and shifts the image back inside those bounds before scaling, and
 * translate pans. Double-tap zooms run as FlingZoomRunnable steps on the view's handler, and
 * ResetZoomRunnable unlocks gestures afterwards. The callback hears onCancel on every move and
 * onConfirm when a horizontal pan cannot go further.
 */
package molo.molophotobrowse.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import molo.gui.utils.RecyclingImageView;

/**
 * An imageview that allows you to zoom in and out.
 */

public final class ZoomImageView extends RecyclingImageView {
	
	//縮放動畫結束後重新允許雙擊
	Runnable resetRunnable = new ResetZoomRunnable(this);
	
	//放大縮小時會用到
	Handler handler;
	
	
	
	/**
	 * May be null; every call through it is guarded.
	 */
	private SelectionCallback listener;
	
	
	
	//圖片放大縮小的位置上下左右
	private float imageLeft;
	private float imageRight;
	private float imageTop;
	private float imageBottom;
	
	/**
	 * Edge limits set in onDraw for each new image: the fitted image's centred edges, or the
	 * view's edges on an axis where the image overflows the view.
	 */
	private int boundLeft;
	private int boundRight;
	private int boundTop;
	private int boundBottom;

	/**
	 * Image size in pixels at the current scale, truncated to int by updateBounds.
	 */
	private int scaledWidth;
	private int scaledHeight;
	
	//縮放時的中央點
	private float focusX;
	private float focusY;
	
	/**
	 * Drawable size from setImageDrawable; while both are 0, onDraw never fits.
	 */
	private int drawableWidth;
	private int drawableHeight;
	/**
	 * Serves as the view size for fitting, centring, bounds, pan limits and the double-tap zoom
	 * centre.
	 */
	private int viewWidth;
	private int viewHeight;
	
	//最後一次TouchEvent儲存起來
	private float lastTouchX = -1;
	private float lastTouchY = -1;
	
	//點下去的位置
	float touchDownX = 0;


	/**
	 * Copy of the most recent ACTION_DOWN; FlingZoomRunnable recycles it when a zoom animation
	 * ends.
	 */
	MotionEvent lastDownEvent;
	/**
	 * Copy of the most recent ACTION_UP; the next down is compared with it to detect a double tap.
	 */
	private MotionEvent lastUpEvent ;
	
	
	private Matrix matrix;
	/**
	 * Scratch array for Matrix.getValues; getCurrentScale reads MSCALE_X from it.
	 */
	private float[] matrixValues;

	
	/**
	 * Scale limits for zoomTo. onDraw replaces minScale with the scale it has just applied, so a
	 * pinch cannot shrink the image below its fitted size.
	 */
	private float maxScale = 5f;
	private float minScale = .5f;
	//base scale when touch down
	private float startScale = 0f;
	/**
	 * Scale that fits the drawable to the screen, set in onDraw; double tap returns to it or goes
	 * to twice it.
	 */
	private float fitScale = 0;
	/**
	 * Finger distance when a pinch starts; 0 means the next two-finger move records the distance
	 * instead of zooming.
	 */
	float startDistance = 0f;
	/**
	 * Set for each new image so that the next onDraw computes the fit, bounds and focus once.
	 */
	private boolean needsFit = true;
	/**
	 * Set when a finger lifts during a gesture and cleared on the next ACTION_DOWN; while set,
	 * moves neither pinch nor pan.
	 */
	private boolean multiTouch = false;

	/**
	 * Cleared when a double-tap zoom starts and set again by ResetZoomRunnable; while false, pinch
	 * and pan moves are ignored as well.
	 */
	boolean doubleTapEnabled = true;
	/**
	 * Longest gap in milliseconds from the last up to the next down that doubleTap accepts.
	 */
	private int doubleTapTimeout = 200;
	/**
	 * Set by every zoomTo call, pinch steps included; only resetToFit clears it.
	 */
	private boolean animating = false;
	private boolean touchEnabled = true;
	
	
	
	/**
	 * animateZoom divides by this to get the per-millisecond step; FlingZoomRunnable keeps its own
	 * 200 ms length.
	 */
	static final int zoomTime = 200;

	public final void setListener(SelectionCallback listener)
	{
		this.listener = listener;
	}
	public final boolean isAnimating()
	{
		return this.animating;
	}
	/**
	 * Resets the view to it's default position as if it was newly created
	 */
	public final void resetToFit()
	{
		// The centre passed here is the point zoomTo scales around.
		zoomTo(this.fitScale, this.viewWidth/2, this.viewHeight/2);
		// Cleared after zoomTo, which has just set it.
		this.animating = false;

	}
	
	public ZoomImageView(Context context) {
		super(context);
		this.matrixValues = new float[9];
		handler = new Handler();
		matrix  = new Matrix();
		// Takes the view size from the default display's full pixel size, not from layout, so a
		// smaller view is still fitted and bounded against the screen size.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		viewWidth = dm.widthPixels;
		viewHeight = dm.heightPixels;
	}
	
	
	//移動圖片
	private void translate(float x, float y)
	{
		// postTranslate applies after the existing scale, so x and y are screen-pixel shifts
		// whatever the zoom level.
		this.matrix.postTranslate(x, y);
		setImageMatrix(this.matrix);
	}
	private void animateZoom(float endScale, float x, float y)
	{
		float startScale = this.getCurrentScale();
		int zoomTime = ZoomImageView.zoomTime;
		// Scale change per millisecond: from 1.0 to 2.0 this is 1.0 / 200 = 0.005.
		float durationPerTime = (endScale-startScale)/zoomTime;
		float scaleSize=startScale;
		long startTime = System.currentTimeMillis();
		// The handler was created in the constructor, so each animation step runs zoomTo on that
		// thread's looper.
		this.handler.post(new FlingZoomRunnable(this,startTime,scaleSize,durationPerTime,x,y));
	}
	private void notifyBoundaryHit()
	{
		//通知圖片已經無法再移動
		if(this.listener != null)
			this.listener.onConfirm();
	}

	private float getCurrentScale()
	{
		// Reads the X scale only; every scale this class applies is uniform, so the value holds
		// for both axes.
		this.matrix.getValues(this.matrixValues);
		return this.matrixValues[Matrix.MSCALE_X];
	}
	
	//設定當時的上下左右的值scaledWidth,scaledHeight,imageLeft,imageRight,imageTop,imageBottom
	private void updateBounds()
	{
		float[] matrixTemp = new float[9];
		getImageMatrix().getValues(matrixTemp);
		
		
		scaledWidth = (int)(getCurrentScale() * this.drawableWidth);
		scaledHeight = (int)(getCurrentScale() * this.drawableHeight);
		
		

		
		// Edges are the matrix translation plus the scaled size, cut to whole pixels; e.g. scale
		// 2, a 300x200 drawable and translation (-50, 40) give left -50, right 550, top 40, bottom
		// 440.
		this.imageLeft = (int)matrixTemp[Matrix.MTRANS_X];
		this.imageRight = this.imageLeft + scaledWidth;
		this.imageTop = (int)matrixTemp[Matrix.MTRANS_Y];
		this.imageBottom = this.imageTop + scaledHeight;
	}
	
	//圖片縮放
	final void zoomTo(float scale, float focusX, float focusY) {

		
		this.animating = true;
		// Refreshes the edges so the bound checks below start from the image as it is now.
		updateBounds();
		
		// Clamps the requested scale into [minScale, maxScale]; with maxScale 5, a request of 7
		// becomes 5.
		if(scale > this.maxScale) {
			scale = this.maxScale;
		} else if(scale < this.minScale) {
			scale = this.minScale;
		}




		

		// Factor from the current scale to the target; a target of 2 at a current scale of 1.6
		// gives 1.25.
		float curentScale = scale / getCurrentScale();
		
		int imageLeft_;
		int imageRight_;
		int imageBottom_;
		int	imageTop_;

		int diffLeft;
		int diffRight;
		int diffTop;
		int diffBottom;

		//邊界檢查以傳入的中央點計算
		imageLeft_ = (int) (Math.ceil(this.scaledWidth * curentScale)
					* ((focusX - this.imageLeft) / this.scaledWidth));
		// imageLeft_ is the left edge's distance from the focus after scaling, so each diff is a
		// predicted edge. With focus 500, left 100, right 900, width 800 and factor 1.25:
		// ceil(1000) * 0.5 = 500 gives diffLeft 0, and -500 gives diffRight 1000.
		diffLeft = (int) Math.ceil(focusX - imageLeft_);
		imageRight_ = (int) (Math.ceil(this.scaledWidth * curentScale)
					* ((focusX - this.imageRight) / this.scaledWidth));
		diffRight = (int) Math.ceil(focusX - imageRight_);
		
		imageTop_ = (int) (Math.ceil(this.scaledHeight * curentScale)
					* ((focusY - this.imageTop) / this.scaledHeight));
		diffTop = (int) Math.ceil(focusY - imageTop_);
		imageBottom_ = (int) (Math.ceil(this.scaledHeight * curentScale)
					* ((focusY - this.imageBottom) / this.scaledHeight));
		diffBottom = (int) Math.ceil(focusY - imageBottom_);
		int diffX = 0;
		int diffY = 0;

		// If the predicted left edge would lie right of boundLeft, the image is shifted so its
		// left edge sits on boundLeft, and it scales about that point so the edge stays put.
		// Otherwise the right edge is checked the same way against boundRight.
		if(diffLeft > this.boundLeft) {
			diffX = (int) (this.boundLeft - this.imageLeft);
			focusX = this.boundLeft;
		} else if(diffRight < this.boundRight) {

			diffX = (int) (this.boundRight - this.imageRight);
			focusX = this.boundRight;
		}

		// The same rule applies vertically against boundTop and boundBottom.
		if(diffTop > this.boundTop) {

			diffY = (int) (this.boundTop - this.imageTop);
			focusY = this.boundTop;
		} else if(diffBottom < this.boundBottom) {

			diffY = (int) (this.boundBottom - this.imageBottom);
			focusY = this.boundBottom;
		}

		// The shift must come before the scale, because postScale then scales about the bound the
		// edge now sits on.
		translate(diffX, diffY);

		this.matrix.postScale(curentScale, curentScale, focusX, focusY);
		setImageMatrix(this.matrix);
	}

	@Override
	protected void onDraw(Canvas canvas) {

			// Runs only for a new image (needsFit) whose size is known, so later draws keep the
			// user's zoom and pan.
			if(needsFit && (drawableWidth != 0 || drawableHeight != 0)) {
				float scaleX = (float)drawableWidth;
				float scaleY = (float)drawableHeight;

				float scaleFactorWidth = viewWidth / scaleX;
				float scaleFactorHeight = viewHeight / scaleY;

				// A portrait or square drawable gets 80% of whichever factor keeps its width in
				// the view; a landscape drawable fills the width. For 1000x2000 on 1080x1920, the
				// height factor 0.96 gives width 960, which is within 1080, so fitScale is 0.768.
				if(scaleX <= scaleY) {
					if(scaleX * scaleFactorHeight > viewWidth) {
						this.fitScale = scaleFactorWidth * .8f;
					} else {
						this.fitScale = scaleFactorHeight * .8f;
					}
				} else {
					this.fitScale = scaleFactorWidth;
				}
				// Scales about the origin so the image starts at the top-left corner; the
				// translate below centres it.
				this.matrix.postScale(this.fitScale, this.fitScale, 0, 0);


				this.minScale = getCurrentScale();

				int translateX = this.viewWidth;
				int translateY = this.viewHeight;

				updateBounds();

				float differenceX = translateX - this.scaledWidth;
				float differenceY = translateY - this.scaledHeight;

				float gapX = 0;
				float gapY = 0;

				// Centres only on an axis where the image is smaller than the view. In the
				// example, the width of 768 in 1080 gives gapX 156, and the height of 1536 in 1920
				// gives gapY 192.
				if(differenceX > 0) {
					// Center
					gapX = differenceX / 2f;
				} else {
					gapX = 0;
				}
				if(differenceY > 0) {
					// Center
					gapY = differenceY / 2f;
				} else {
					gapY = 0;
				}

				matrix.postTranslate(gapX, gapY);
				setImageMatrix(matrix);

				//更新當時的上下左右值
				updateBounds();
				// Portrait bounds follow the centred image unless its width overflows the view, in
				// which case the view's sides are used; landscape mirrors this vertically. The
				// example gives 156..924 across and 192..1728 down.
				if(drawableWidth < drawableHeight)
				{
					this.boundLeft = (this.scaledWidth > this.viewWidth)?0:(this.viewWidth-this.scaledWidth)/2;
					this.boundRight = (this.scaledWidth > this.viewWidth)?this.viewWidth:(this.viewWidth-this.scaledWidth)/2+this.scaledWidth;
	                this.boundTop = (this.viewHeight-this.scaledHeight)/2;
	                this.boundBottom = this.boundTop + this.scaledHeight;
				}else
				{
					this.boundLeft = (this.viewWidth-this.scaledWidth)/2;
	                this.boundRight = this.boundLeft + this.scaledWidth;
	                this.boundTop = (this.scaledHeight > this.viewHeight)?0:(this.viewHeight-this.scaledHeight)/2;
	                this.boundBottom = (this.scaledHeight > this.viewHeight)?this.viewHeight:(this.viewHeight-this.scaledHeight)/2+this.scaledHeight;
				}
	            
	            // The focus starts at the image centre.
	            this.focusX = this.imageLeft + ((this.imageRight - this.imageLeft)/2.0f);
	            this.focusY = this.imageTop + ((this.imageBottom - this.imageTop)/2.0f);

				needsFit = false;
			}

		super.onDraw(canvas);
	}
	
	//判斷兩次點擊是否構成雙擊
	boolean doubleTap(MotionEvent evt1,MotionEvent evt2)
	{
		boolean isDoubleTap = false;
		//兩次點擊間隔不超過doubleTapTimeout且距離的平方小於10000時返回true
		if(evt2.getEventTime() - evt1.getEventTime() <= doubleTapTimeout){
			// Taps 60 px apart across and 80 down give 3600 + 6400 = 10000, which fails; the
			// distance must be under 100 px.
			int x = (int)evt1.getX() - (int)evt2.getX();
			int y = (int)evt1.getY() - (int)evt2.getY();
			if((x * x) + (y * y) < 10000){
				isDoubleTap = true;
			}
		}
		return isDoubleTap;
	}
	
	@Override 
	public final boolean onTouchEvent(MotionEvent event){
		// Refreshes the edges on every event so the pan and zoom checks see the current matrix.
		updateBounds();
		if(this.touchEnabled){
			
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				this.startDistance = 0;
				// Pinch zoom multiplies this scale, so the pinch ratio applies to the scale at
				// touch down.
				this.startScale = getCurrentScale();
				this.touchDownX = event.getX();
				//第一次點下去會是false
				if(this.lastUpEvent != null && this.lastDownEvent != null)
					if(this.doubleTap(this.lastUpEvent, event) && this.doubleTapEnabled){
						

	                    // Any scale other than the fit animates back to the fit about the view
	                    // centre; at exactly the fit scale it zooms to twice the fit.
	                    if(getCurrentScale() < this.fitScale){
	                    	this.animateZoom(this.fitScale, this.viewWidth/2, this.viewHeight/2);
	                    }else if(getCurrentScale()>this.fitScale){
	                    	this.animateZoom(this.fitScale, this.viewWidth/2, this.viewHeight/2);
	                    }else{
	                    	this.animateZoom(this.fitScale*2, this.viewWidth/2, this.viewHeight/2);
	                    }
	                    // Locks double tap, pinch and pan until ResetZoomRunnable runs 300 ms
	                    // after the animation ends.
	                    this.doubleTapEnabled = false;
					}
				// Copied because the framework reuses the event object passed in.
				this.lastDownEvent = MotionEvent.obtain(event);//備份起來
				// -1 tells the next one-finger move to record its start point instead of panning.
				this.lastTouchX = -1;	
				this.lastTouchY = -1;
				// A new gesture clears the lock left by a finger lifted earlier.
				this.multiTouch = false;
				break;
			}

			case MotionEvent.ACTION_MOVE: {

				// Sent before any check, so even an ignored move reports onCancel.
				if(listener != null)
				listener.onCancel();

				float scaleFactor = 0.0f;

				//event.getPointerCount()會回傳touch的次數
				if(event.getPointerCount() == 2 && !this.multiTouch && this.doubleTapEnabled) {	//雙點縮放

					//Formula to find distance between two points (2D)
					float distX = event.getX(0) - event.getX(1);
					float distY = event.getY(0) - event.getY(1);
					float newDistance = (float) Math.sqrt((distX * distX) + (distY * distY));

					//Calculate focus for zoom
					float lastFocusX = (event.getX(0) + event.getX(1))/2f;
					float lastFocusY = (event.getY(0) + event.getY(1))/2f;


					this.focusX = lastFocusX;
					this.focusY = lastFocusY;

					// The first two-finger move only records the distance; later moves zoom by the
					// ratio, so fingers going from 200 to 300 px apart at start scale 1 request
					// 1.5.
					if(this.startDistance == 0) {
						this.startDistance = newDistance;
					} else {
						scaleFactor = (newDistance/this.startDistance);
						// Portrait or square images zoom about the view's horizontal centre and
						// the fingers' vertical midpoint; landscape images about the fingers'
						// horizontal midpoint and the view's vertical centre.
						if(scaledWidth <= scaledHeight)
							zoomTo(this.startScale * scaleFactor, this.viewWidth/2, this.focusY);
						else
							zoomTo(this.startScale * scaleFactor, this.focusX, this.viewHeight/2);
					}




				} else  {

					// Panning needs exactly one finger, and it stays off after a second finger has
					// lifted, until the next down.
					if(event.getPointerCount() == 1 && !this.multiTouch && this.doubleTapEnabled) {

	                    float touchX = event.getX();
	                    float touchY = event.getY();

	                    // The first move only records the start point, so its shift is zero.
	                    if(this.lastTouchX == -1 && this.lastTouchY == -1) {
	                        this.lastTouchX = touchX;
	                        this.lastTouchY = touchY;
	                    }
	                    // Shift since the previous move, not since touch down.
	                    float x = touchX - this.lastTouchX;
	                    float y = touchY - this.lastTouchY;
	                    float transX = 0.0f;
	                    float transY = 0.0f;

	              
	                    
	                    //左右
	                    updateBounds();
	                    
                    //橫向
                    if(scaledWidth > scaledHeight){
	                    	
	                    	// A landscape image narrower than the view cannot pan sideways and
	                    	// reports the edge on every move.
	                    	if(scaledWidth < viewWidth ){
	                    		this.notifyBoundaryHit();
	                    		transX = 0;
	                    	}else if(x>0){
	                        	// When dragging right, the step is cut so the left edge stops
	                        	// exactly on boundLeft; with left at -30 and boundLeft 0, a drag
	                        	// of 50 moves only 30.
	                        	if(imageLeft == boundLeft ){
	                        		//cannot move
	                        		this.notifyBoundaryHit();
	                        		transX = 0;
	                        	}else{
	                        		if(imageLeft + x > boundLeft){
	                            		transX = (boundLeft-imageLeft);
	                            		if(transX == 0)
	                            			this.notifyBoundaryHit();
	                            	}else{
	                            		transX = x;
	                            	}
	                        		
	                        	}
	                        	
	                        }else{
	                        	// When dragging left, the same clamp applies with the right edge
	                        	// against boundRight.
	                        	if(imageRight == boundRight){
	                        		//cannot move
	                        		this.notifyBoundaryHit();
	                        		transX = 0;
	                        	}
	                        	else{
	                        		if(imageRight + x < boundRight){
	                            		transX = (boundRight-imageRight);
	                            		if(transX == 0)
	                            			this.notifyBoundaryHit();
	                            	}else{
	                            		transX = x;
	                            	}
	                        	}
	                        	
	                        }
	                    	
	                        // Vertical panning happens only when the image is at least as tall as
	                        // the view, clamped to the view's top and bottom; vertical stops never
	                        // notify the listener.
	                        if(scaledHeight >= viewHeight){
	                        	if(y>0){
		                        	if(imageTop == 0){
		                        		//cannot move	
		                        		transY = 0;
		                        	}else{
		                        		if(imageTop + y > 0){
		                            		transY = 0 - imageTop;
		                            	}else{
		                            		transY = y;
		                            	}
			                        		
		                        	}	
					   			        	
		                        }else{
		                        	if(imageBottom == viewHeight){
		                        		//cannot move
		                        		transY = 0;
		                        	}
		                        	else{
		                        		if(this.imageBottom + y < viewHeight){
		                            		transY = viewHeight-imageBottom;
		                            	}else{
		                            		transY = y;
		                            	}
		                        	}
		                        	
		                        }	
	                        }
	                		
	                	
	                    //直向
	                }else{
	                    	
	                    	// Portrait images clamp horizontally to the view edges 0 and viewWidth
	                    	// rather than to the bounds.
	                    	if(scaledWidth < viewWidth){
	                    		this.notifyBoundaryHit();
	                    		transX = 0;
	                    	}else if(x>0){
	                        	if(this.imageLeft == 0){
	                        		//cannot move
	                        		this.notifyBoundaryHit();
	                        		transX = 0;
	                        	}else{
	                        		if(this.imageLeft + x > 0){
	                            		transX = 0 - this.imageLeft;
	                            		if(transX == 0)
	                            			this.notifyBoundaryHit();
	                            	}else{
	                            		transX = x;
	                            	}
	                        		
	                        	}
	                        	
	                        }else{
	                        	if(this.imageRight == this.viewWidth){
	                        		//cannot move
	                        		this.notifyBoundaryHit();
	                        		transX = 0;
	                        	}
	                        	else{
	                        		if(this.imageRight + x < this.viewWidth){
	                            		transX = (this.viewWidth-this.imageRight);
	                            		if(transX == 0)
	                            			this.notifyBoundaryHit();
	                            	}else{
	                            		transX = x;
	                            	}
	                        	}
	                        	
	                        }
	                    	
	                        // Vertical panning stops when an edge equals boundTop or boundBottom;
	                        // otherwise the step is clamped to the view edges 0 and viewHeight.
	                        if(scaledHeight >= viewHeight){
	                        	if(y>0){
		                        	if(this.imageTop == this.boundTop){
		                        		//cannot move	
		                        		transY = 0;
		                        	}else{
		                        		if(this.imageTop + y > 0){
		                            		transY = 0 - this.imageTop;
		                            	}else{
		                            		transY = y;
		                            	}
			                        		
		                        	}	
					   			        	
		                        }else{
		                        	if(this.imageBottom == this.boundBottom){
		                        		//cannot move
		                        		transY = 0;
		                        	}
		                        	else{
		                        		if(this.imageBottom + y < this.viewHeight){
		                            		transY = this.viewHeight-this.imageBottom;
		                            	}else{
		                            		transY = y;
		                            	}
		                        	}
		                        	
		                        }	
	                        }
	              

                    }
                    	

	                    // One translate per move, after both axes are clamped.
	                    translate(transX, transY);

	                    // Stored after the shift so the next move measures from here.
	                    this.lastTouchX = touchX;
	                    this.lastTouchY = touchY;

	                }




				}


				break;
			}

			//有手指離開後停止縮放與移動
			case MotionEvent.ACTION_POINTER_UP:
				this.multiTouch = true;
				break;

			// getAction() keeps the pointer-index bits, so ACTION_POINTER_UP matches only pointer
			// 0 lifting, and this constant matches pointer 1.
			case MotionEvent.ACTION_POINTER_2_UP:
				this.multiTouch = true;
				break;

			case MotionEvent.ACTION_UP:
				this.touchDownX = 0;
				// Kept as a copy; the next ACTION_DOWN is tested against it as the first tap of a
				// double tap.
				this.lastUpEvent = MotionEvent.obtain(event);
				break;
			}
			
		}
		
		//呼叫onTouchEvent後是否繼續傳遞
		return true;
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap){
		
		// A non-null bitmap resets the matrix and asks for a refit; null leaves the current
		// transform as it is.
		if(bitmap !=null)
		{
			this.matrix = new Matrix();
			this.matrixValues = new float[9];
			this.needsFit = true;
		}
		super.setImageBitmap(bitmap);
		
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		if(drawable != null)
		{
			// onDraw fits from these sizes; a drawable that reports 0 for both is never fitted.
			this.drawableWidth = drawable.getMinimumWidth();
			this.drawableHeight = drawable.getMinimumHeight();
			// Starts each new drawable from an identity matrix, so the fit does not stack on the
			// previous image's zoom and pan.
			this.matrix = new Matrix();
			this.matrixValues = new float[9];
			this.needsFit = true;
		}
		super.setImageDrawable(drawable);
	}
}
