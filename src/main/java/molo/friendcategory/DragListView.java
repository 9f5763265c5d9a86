/*
 * ListView whose rows can be reordered by dragging. A touch-down left of a row's
 * img_EditEmotionPreview view copies the row into a floating ImageView added through the
 * WindowManager. onTouchEvent then moves that image with the finger, calls
 * EditCategoryAdapter.moveCategory each time the finger enters a new row, and scrolls while the
 * finger is in the top or bottom third. On up or cancel the image is removed and the adapter is
 * told its data changed. The adapter must be an EditCategoryAdapter, because it is cast during
 * drags.
 */
package molo.friendcategory;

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

	/**
	 * Set only while a drag is active; onTouchEvent uses null here to fall back to normal list
	 * handling.
	 */
	private ImageView dragImage;
	/*
	 * WindowManager就是一個管理所有顯示在螢幕中視圖的管理器 可以透過addView()與removeView()來動態的在螢幕中新增或刪除視圖
	 * 透過WindowManager.LayoutParams可以直接移動視圖在螢幕中的位置
	 */
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragParams;

	/**
	 * Adapter position the dragged row occupies now; after each move it becomes the new position,
	 * so the next moveCategory starts from there.
	 */
	int dragPosition;
	private int currentPosition;
	/**
	 * Distance from the row's top to the finger, kept so the floating image does not jump to put
	 * its top under the finger.
	 */
	private int touchOffsetY;
	private int downPosition;
	/**
	 * Gap between screen and list coordinates, used to turn a list y into a window y.
	 */
	private int rawOffsetY;

	/**
	 * One third and two thirds of the list height, computed when a drag starts.
	 */
	private int upperScrollBound;
	private int lowerScrollBound;
	private int scrollSpeed;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void removeDragImage() {
		if (dragImage != null) {
			windowManager.removeView(dragImage);
			dragImage = null;
		}
	}

	// 手指壓
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			currentPosition = this.pointToPosition(x, y);
			downPosition = currentPosition;

			// A touch outside every row gets default handling and starts no drag.
			if (currentPosition == INVALID_POSITION) {
				return super.onInterceptTouchEvent(ev);
			}

			dragPosition = currentPosition;

			ViewGroup item = (ViewGroup) this.getChildAt(currentPosition
					- this.getFirstVisiblePosition());

			// Example: a touch at y=130 on a row whose top is 100 gives touchOffsetY 30; with rawY
			// 330, rawOffsetY is 200, so the image is placed at 130-30+200 = 300, the row's top on
			// screen.
			touchOffsetY = y - item.getTop();
			rawOffsetY = (int) (ev.getRawY() - y);

			View dragger = item.findViewById(R.id.img_EditEmotionPreview);

			// Only touches left of the dragger view start a drag; touches elsewhere leave the row
			// working as usual.
			if ((dragger != null) && (x < dragger.getLeft())) {

				upperScrollBound = getHeight() / 3;
				lowerScrollBound = getHeight() * 2 / 3;

				item.setDrawingCacheEnabled(true);
				Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());

				dragParams = new WindowManager.LayoutParams();
				dragParams.gravity = Gravity.TOP;
				dragParams.x = 0;
				dragParams.y = y - touchOffsetY + rawOffsetY;

				dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

				// 下面的屬性是用作於不鎖頻返回鍵等其他觸碰事件的
				dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE| 
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON| 
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
				dragParams.windowAnimations = 0;

				ImageView iv = new ImageView(getContext());
				iv.setImageBitmap(bitmap);
				windowManager = (WindowManager) getContext().getSystemService(
						"window");
				windowManager.addView(iv, dragParams);
				dragImage = iv;
			}

			// Returning false does not intercept, so the down event still reaches the row.
			return false;

		} else {
			return super.onInterceptTouchEvent(ev);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (dragImage == null || currentPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);

		} else {

			int y = (int) ev.getY();

			switch (ev.getAction()) {

			case MotionEvent.ACTION_CANCEL:
				removeDragImage();
				((EditCategoryAdapter) this.getAdapter()).notifyDataSetChanged();
				break;

			// 手指一鬆開
			case MotionEvent.ACTION_UP:
				// 拖拉結束 刪除拖圖
				System.out.println("我手指放開");
				removeDragImage();

				// x is fixed at 0, so only the vertical position picks the row.
				int itemnum = pointToPosition(0, y);
				if (itemnum != INVALID_POSITION) {
					currentPosition = itemnum;
				}

				// A finger above the first visible child snaps to position 0, and one below the
				// last visible child snaps to the last adapter index.
				if (y < (this.getChildAt(0).getTop())) {
					currentPosition = 0;

				} else if (y > this.getChildAt(this.getChildCount() - 1)
						.getBottom()) {
					currentPosition = this.getAdapter().getCount() - 1;
				}

				if (currentPosition < this.getAdapter().getCount()) {
					((EditCategoryAdapter) this.getAdapter())
							.notifyDataSetChanged();
				}

				break;

			// 手指移動
			case MotionEvent.ACTION_MOVE:

				// The image top in list coordinates; when it is negative the image stays where it
				// is instead of leaving the list.
				int dragItem = y - touchOffsetY;

				if (dragImage != null && dragItem >= 0) {
					dragParams.y = y - touchOffsetY + rawOffsetY;
					windowManager.updateViewLayout(dragImage, dragParams);
				}

				int itemNum = this.pointToPosition(0, y);

				if (itemNum != INVALID_POSITION) {

					currentPosition = itemNum;
				}

				// Example with height 900 (bounds 300 and 600): y=100 gives (300-100)/10+1 = 21,
				// and y=800 gives -(201)/10 = -20; the sign chooses the scroll direction.
				if (y < upperScrollBound) {
					scrollSpeed = (upperScrollBound - y) / 10 + 1;
				} else if (y > lowerScrollBound) {
					scrollSpeed = -(y - lowerScrollBound + 1) / 10;
				} else {
					scrollSpeed = 0;
				}

				View item = this
						.getChildAt(currentPosition
								- this.getFirstVisiblePosition());

				int tmpIndex;

				// A swap happens only when the finger enters a different row, moving the item from
				// its old position to the new one.
				if (dragPosition != currentPosition) {
					tmpIndex = dragPosition;
					((EditCategoryAdapter) this.getAdapter()).moveCategory(
							tmpIndex, currentPosition);
					System.out.println("tmpIndex  is" + tmpIndex);
					dragPosition = currentPosition;
				}

				
				View tmpitem = this.getChildAt(dragPosition
						- this.getFirstVisiblePosition());
				// Hides the row under the floating image.
				tmpitem.setVisibility(View.GONE);

				// Places currentPosition's row at its own top plus scrollSpeed, so a nonzero speed
				// scrolls the list by that many pixels per move.
				this.setSelectionFromTop(currentPosition, item.getTop()
						+ scrollSpeed);

				break;
			}
			return true;
		}
	}
}
