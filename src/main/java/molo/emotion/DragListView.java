/*
 * Shows a ListView whose rows can be dragged to reorder them. A touch that starts left of a row's
 * preview image copies that row into a floating window that follows the finger, and rows move in
 * the adapter's activity.emotionList as the finger crosses them. onInterceptTouchEvent sets up the
 * drag and the shared fields (dragImage, positions, touch offsets, scroll bounds). onTouchEvent
 * then consumes every event while dragImage is set, until finger-up or cancel removes the floating
 * view.
 */
package molo.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import molo.appr.R;

public class DragListView extends ListView {
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragParams;
	private ImageView dragImage;
	/**
	 * Row index under the finger at ACTION_DOWN.
	 */
	private int downPosition; // down position
	/**
	 * Row index the finger is currently over, or INVALID_POSITION.
	 */
	private int dragPosition; // dragging position
	/**
	 * Index that the dragged entry currently occupies in emotionList; when it differs from
	 * dragPosition, the entry is moved.
	 */
	int lastPosition;
	/**
	 * Distance from the touched row's top to the finger, so the floating copy keeps the same grip
	 * point.
	 */
	private int touchOffsetY;

	// 上捲軸的範圍
	private int upScrollBound;

	// 下捲軸的範圍
	private int downScrollBound;
	private int scrollSpeed;

	/**
	 * Difference between screen and view y at ACTION_DOWN; it turns list-local y into window y for
	 * the floating view.
	 */
	private int rawYOffset;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes the floating row copy off the window; it does nothing when no drag is active, so it
	 * can be called more than once.
	 */
	public final void removeDragView() {
		if (dragImage != null) {
			windowManager.removeView(dragImage);
			dragImage = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean b = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			downPosition = dragPosition = pointToPosition(x, y);
			if (dragPosition == INVALID_POSITION) {
				b = super.onInterceptTouchEvent(ev);
			} else {
				lastPosition = dragPosition;
				// Converts the adapter position into a child index, because getChildAt counts only
				// visible rows.
				ViewGroup item = (ViewGroup) getChildAt(
						dragPosition - getFirstVisiblePosition());
				 touchOffsetY = y - item.getTop();
				rawYOffset = (int) (ev.getRawY() - y); 

				View dragger = item.findViewById(R.id.img_EditEmotionPreview);
				if (dragger != null) {
					// Holds the preview image's left edge despite its name: a drag starts only
					// when the touch x lies to the left of that image.
					int top = dragger.getLeft();
					if (x < top) {
						// prepare for dragging

						// We have to calculate the boundaries for autoscrolling
						upScrollBound = (int) (getHeight() / 3);
						downScrollBound = (int) (getHeight() * 2 / 3);
						// We create the bitmap for the item
						item.setDrawingCacheEnabled(true);
						// Our copy of the bitmap
						Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());
						dragParams = new WindowManager.LayoutParams();
						dragParams.gravity = Gravity.TOP;
						dragParams.x = 0;
						// Places the floating copy so it lines up with the original row on screen:
						// view y minus the grip offset, plus the screen offset.
						dragParams.y = y - touchOffsetY + rawYOffset;
						dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
						dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
						dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
						dragParams.windowAnimations = 0;
						ImageView v = new ImageView(getContext());
						v.setImageBitmap(bm);

						windowManager = (WindowManager) getContext()
								.getSystemService("window");
						windowManager.addView(v, dragParams);
						dragImage = v;
					}
				}
				// A valid row is never intercepted here, so the row's children still see the down
				// event.
				b = false;

			}
			break;


		default:
			b = super.onInterceptTouchEvent(ev);
			break;
		}
		return b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If dragging, then we just move the item
		if (dragImage != null && dragPosition != INVALID_POSITION) {
			switch (ev.getAction()) {

			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) ev.getY();

				int offset = y - touchOffsetY;
				if (dragImage != null) {
					// The floating copy moves only while its top would stay at or below the list's
					// top (offset >= 0).
					if (offset >= 0) {
						dragParams.y = y - touchOffsetY + rawYOffset;
						windowManager.updateViewLayout(dragImage, dragParams);
					}
				}
				// x is fixed at 0 so only the finger's height decides the row.
				int position = pointToPosition(0, y);
				if (position != INVALID_POSITION) {
					dragPosition = position;
				}

				// 如果拖動的范圍在上捲軸的范圍之內，使列表向下捲軸，捲動的速度與離邊界的距離有關，下捲軸也是
				if (y < upScrollBound) {
					// The speed grows with the distance past the bound; with the upper bound at
					// 300 and y = 100, (300 - 100) / 10 + 1 = 21, which pushes the row down and
					// reveals earlier items.
					scrollSpeed = (upScrollBound - y) / 10 + 1;

				} else if (y > downScrollBound) {
					// It is negative so the list moves the other way; with the lower bound at 600
					// and y = 800, -(201) / 10 = -20.
					scrollSpeed = -(y - downScrollBound + 1) / 10;

				} else {
					scrollSpeed = 0;
				}

				// This row is read before any move, and its top is used below as the scroll
				// anchor.
				View item = getChildAt(dragPosition - getFirstVisiblePosition());
				if (lastPosition != dragPosition) {
					// 交換列表項
					
					
		            MyEmotionEditAdapter dla = (MyEmotionEditAdapter) getAdapter();  
					
		            int oldposition = lastPosition;
		            int newposition = dragPosition;
					
		            // Moves the entry with remove then add at the new index, so the entries in
		            // between shift by one; for example, from 2 to 5 the entries at 3 to 5 move to
		            // 2 to 4.
		            Integer temp = (Integer) dla.activity.emotionList.get(oldposition);     //保存移動項值
					dla.activity.emotionList.remove(oldposition);//移除舊項
					dla.activity.emotionList.add(newposition,temp); //新位置插入項值
					dla.notifyDataSetChanged();  
					
					System.out.println("tmpIndex  is"+lastPosition);
					lastPosition = dragPosition;
				}
			
				// Hides the row at the dragged entry's new slot, so only the floating copy shows
				// it.
				getChildAt(lastPosition - getFirstVisiblePosition()).setVisibility(View.GONE);
				// Keeps dragPosition at its current top, offset by scrollSpeed, which gives the
				// autoscroll on each move.
				setSelectionFromTop(dragPosition, item.getTop() + scrollSpeed);
				break;
			case MotionEvent.ACTION_UP:
				System.out.println("我手指放開"); 
				int xx = (int) ev.getY(); 
				removeDragView();
				
				// Despite its name, xx holds the finger-up y.
				int tempPosition = pointToPosition(0, xx);
				if (tempPosition != INVALID_POSITION) {
					dragPosition = tempPosition;
				}
				
                //當touch到CHILD的上部空白處有變化
				if (xx < getChildAt(0).getTop()) {
					dragPosition=0;
				//touch到CHILD的低部空白處有變化
				}else if (xx > getChildAt(getChildCount() - 1).getBottom()) {
					
					dragPosition=getAdapter().getCount()-1;
				}
				
				// Asks the adapter to rebind its rows after the drop.
				if(dragPosition<this.getAdapter().getCount())
				((MyEmotionEditAdapter)this.getAdapter()).notifyDataSetChanged();
			
				break;
			case MotionEvent.ACTION_CANCEL:
				// On cancel the floating copy is dropped and the rows are rebound; the emotionList
				// order stays as the move events left it.
				removeDragView();
				((MyEmotionEditAdapter)this.getAdapter()).notifyDataSetChanged();
				break;
			default:
				break;

			}
			// Consumes every action during a drag so the list's normal scrolling does not also
			// run.
			return true;
		}

		return super.onTouchEvent(ev);
	}    
}
