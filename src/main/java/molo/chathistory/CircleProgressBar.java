/*
 * Draws a circular progress ring with a percentage in the middle: first a full white ring, then a
 * brown arc clockwise from the top for progress out of max, then the text. setProgress stores the
 * value and calls invalidate so the view redraws.
 */
package molo.chathistory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

	private int max = 100;
	private int progress = 30;
    private int strokeWidth=10;
    RectF arcBounds;
    
    Paint paint;
    public CircleProgressBar(Context context) {
        super(context);
    }
    
    public CircleProgressBar(Context context, AttributeSet attrs) {
       super(context, attrs);
       arcBounds=new RectF();
       paint= new Paint();
    }
    
    public final void setProgress(int progress){
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
       
        int width = getWidth();
        int height = getHeight();
        int top;
        int right;
        // Both branches give a square side; on a non-square view the smaller dimension is used, so
        // the ring sits at the top-left.
        if(width!=height){
            right=top= Math.min(width, height);
        }else{
        	right=width;
        	top=height;
        }
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        // transparent background
        canvas.drawColor(Color.TRANSPARENT);

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        // white circle around the ball.
        arcBounds.left=strokeWidth/ 2;
        arcBounds.top=strokeWidth/ 2;
        arcBounds.right=right - strokeWidth/ 2;
        arcBounds.bottom=top - strokeWidth/ 2;
        canvas.drawArc(arcBounds, -90, 360, false, paint);
        paint.setColor(Color.rgb(114, 89, 86));
        // Example: progress 30 of 100 sweeps 0.3 × 360 = 108 degrees, starting from -90, which is
        // the top.
        canvas.drawArc(arcBounds, -90, ((float) progress /max) * 360, false,
                paint);
        paint.setStrokeWidth(1);
        String text = progress + "%"; // 利用String類，將數據轉換成字串。
        // This first size is only used to measure the text width; the size is then set again from
        // that width. Example on a 200 px square: the baseline is at 100 + 25 = 125.
        paint.setTextSize(top/4); //設定文字大小
        int textLen = (int) paint.measureText(text, 0, text.length()); //計算字串長
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize((int)right/2-textLen/3); //重新設定文字大小
        canvas.drawText(text, (int)right/3-textLen/3, top/2+top/4/2, paint); //繪製字串
    }
}
