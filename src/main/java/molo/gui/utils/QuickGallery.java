/*
 * A Gallery whose pages can scroll vertically inside it. Each gesture is classed as vertical or
 * horizontal from its first movement; vertical drags scroll the selected page, and horizontal
 * flings move one page. onInterceptTouchEvent records the reference point, onTouchEvent sets
 * direction from it, and onScroll and onFling act on direction and scrollingInner.
 */
package molo.gui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class QuickGallery extends Gallery
{
	/**
	 * -1 while undecided, 0 for vertical, 1 for horizontal.
	 */
	int direction = -1;
	boolean scrollingInner;
	FriendlyScrollView scrollView;
	private float downX;				//记下按下时的X轴坐标
	private float downY;				//记下按下时的Y轴坐标

	public QuickGallery(Context context)
	{
		super(context);
	}

	public QuickGallery(Context context, AttributeSet attributeSet)
	{
		super(context,attributeSet);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY)
	{  
		if(scrollingInner)
		{
			return super.onFling(e1, e2, 0, 0);
		}else
		{
			// A horizontal drag longer than 50 px turns one page by a D-pad key, e.g. x=100 to
			// x=180 sends DPAD_LEFT; passing 0 as x velocity keeps the gallery from flinging
			// further.
			if(Math.abs(e2.getX() - e1.getX()) > 50)
			{
				if(e2.getX() > e1.getX())
				{
					//Quickly turn right
					onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT,null);
				} else
				{
					//Quickly turn left
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,null);
				}
			}
			return super.onFling(e1, e2, 0, velocityY);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Returning false leaves events with the children; the selected page must be a
		// FriendlyScrollView or this cast throws.
		scrollView = (FriendlyScrollView)getSelectedView();
		System.out.println("onInterceptTouchEvent");
		downX = ev.getX();				//获取按下点的X轴坐标
		downY = ev.getY();				//或按下点的Y轴坐标
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		if(scrollView != null && direction == 0){
			scrollView.scrollBy(0,(int)distanceY);
			scrollingInner = true;
			return true;
		}
		else{		
			scrollingInner = false;
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(direction == -1)
		{
			// Equal distances, such as no movement yet, leave direction undecided for a later
			// event.
			if(Math.abs(ev.getX() - downX) < Math.abs(ev.getY() - downY))
				direction = 0;
			else if(Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY))	
				direction = 1;
		}
		
		//手指放开时恢复为未知方向
		if(ev.getAction() == MotionEvent.ACTION_UP)
			direction = -1;
		
		return super.onTouchEvent(ev);
	}
}
