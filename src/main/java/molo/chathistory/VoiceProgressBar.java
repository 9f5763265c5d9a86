/*
 * Draws a two-layer ring: a gray base ring, then a primary arc and a secondary arc, both clockwise
 * from the top, then a thin light outline at the view's edge. The setters store progress and
 * colors and call invalidate. setColors also resets both progress values to 0, and setShortMax
 * lowers max from 100 to 60.
 */
package molo.chathistory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class VoiceProgressBar extends View{

		private int max = 100;
		private int primaryProgress = 30;
		private int secondaryProgress = 30;
	    private int strokeWidth=50;
	    int primaryColor;
	    int secondaryColor;
	   
	    RectF arcBounds;
	    Paint paint;
	    public VoiceProgressBar(Context context) {
	        super(context);
	    }
	    
	    public VoiceProgressBar(Context context, AttributeSet attrs) {
	       super(context, attrs);
	       arcBounds=new RectF();
	       paint= new Paint();
	    }
	    public final void setShortMax(){
	    	// With max 60, progress 30 sweeps 180 degrees instead of 108.
	    	max = 60;
	   }
	    public final void setColors(int primaryColor,int secondaryColor){
	    	this.primaryProgress=0;
	        this.primaryColor=primaryColor;
	    	this.secondaryProgress=0;
	        this.secondaryColor=secondaryColor;
	        invalidate();
	    }
	    public final void setPrimaryProgress(int progress,int color){
	        this.primaryProgress = progress;
	        this.primaryColor=color;
	        invalidate();
	    }
	    public final void setSecondaryProgress(int progress,int color){
	        this.secondaryProgress = progress;
	        this.secondaryColor=color;
	        invalidate();
	    }
	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	       
	        int width = getWidth();
	        int height = getHeight();
	        int top;
	        int right;
	        if(width!=height){
	            right=top= Math.min(width, height);
	        }else{
	        	right=width;
	        	top=height;
	        }
	        paint.setAntiAlias(true);
	        paint.setColor(Color.rgb(162,162,162));
	        // transparent background
	        canvas.drawColor(Color.TRANSPARENT);

	        paint.setStrokeWidth(strokeWidth);
	        paint.setStyle(Paint.Style.STROKE);

	        // gray circle around the ball.
	        arcBounds.left=strokeWidth/ 2;
	        arcBounds.top=strokeWidth/ 2;
	        arcBounds.right=right - strokeWidth/ 2;
	        arcBounds.bottom=top - strokeWidth/ 2;
	        canvas.drawArc(arcBounds, -90, 360, false, paint);
	        paint.setColor(primaryColor);
	        canvas.drawArc(arcBounds, -90,(float) primaryProgress /max * 360, false,paint);
	        paint.setColor(secondaryColor);
	        // The secondary arc starts at the same angle and is drawn last, so it covers the
	        // primary arc wherever both reach.
	        canvas.drawArc(arcBounds, -90,  (float) secondaryProgress /max * 360, false,paint);
	        paint.setStrokeWidth(2);
	        paint.setColor(Color.rgb(230,228,227));
	        // The outline uses the full bounds, so its 2 px stroke lies on the outer edge of the
	        // base ring.
	        arcBounds.left=0;
	        arcBounds.top=0;
	        arcBounds.right=right;
	        arcBounds.bottom=top;
	        canvas.drawArc(arcBounds, -90,  360, false,paint);
	    }
	}
