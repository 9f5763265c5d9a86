/*
 * Pull-to-refresh container with three children: header, content and footer. dispatchTouchEvent
 * turns vertical drags into headerOffset (pulling down) or footerOffset (pulling up, negative),
 * damped by dragFactor, and moves state through the values listed below. onLayout shifts all three
 * children by those offsets. A release past a threshold starts a refresh or load and calls the
 * RefreshListener. AnimationScheduler ticks drive ScrollBackHandler to ease the offsets back, and
 * finishRefresh and finishLoadMore set state 5 and restart the ticks.
 */
package molo.gui.other.newsInformation;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import molo.appr.R;

public class PullToRefreshLayout extends RelativeLayout {
	/**
	 * 0 普通，1 释放刷新，2 正在刷新，3 释放加载，4 正在加载，5 完成后回弹
	 */
	int state = 0;
	/**
	 * Pull-down distance in pixels; footerOffset is the matching pull-up distance and stays at
	 * zero or below.
	 */
	public float headerOffset = 0;
	float footerOffset = 0;
	/**
	 * Starting values only: on first layout each becomes the measured height of the header's or
	 * footer's first child.
	 */
	float headerThreshold = 200, footerThreshold = 200;
	public float scrollSpeed = 8f;
	private Context context;
	private View contentView;
	private View headerView;
	private View footerView;
	private ProgressBar headerProgress;
	private ProgressBar footerProgress;
	private boolean initialized = false;
	/**
	 * Set when the user drags again while refreshing or loading; while it is set,
	 * ScrollBackHandler does not stop at the threshold. It is cleared on release only when the
	 * pull is past a threshold.
	 */
	boolean holding = false;
	private float downY;
	private float lastY;
	private float dragFactor = 2;
	/**
	 * 是否向下滑
	 */
	private boolean canPullDown = true;
	/**
	 * 是否向上滑
	 */
	private boolean canPullUp = true;
	/**
	 * This is initialized before init runs, because field initializers run ahead of the
	 * constructor body, so the scheduler gets a ready handler.
	 */
	Handler handler = new ScrollBackHandler(this);

	AnimationScheduler scheduler;
	/**
	 * 多指触控时为-1，忽略下一次移动
	 */
	private int touchState;
	private RefreshListener refreshListener;

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Only 0, 2 and 4 change the progress bars; 1, 3 and 5 only record the state. The bars are
	 * found in the first onLayout.
	 */
	void setState(int state) {
		this.state = state;
		switch (this.state) {
		case 0:
			headerProgress.setVisibility(View.INVISIBLE);
			footerProgress.setVisibility(View.INVISIBLE);
			return;
		case 2:
			headerProgress.setVisibility(View.VISIBLE);
			return;
		case 4:
			footerProgress.setVisibility(View.VISIBLE);
			return;
		}
	}

	private void init(Context context) {
		this.context = context;
		scheduler = new AnimationScheduler(this, handler);
	}

	private void resetPullFlags() {
		this.canPullDown = true;
		this.canPullUp = true;
	}

	/**
	 * 刷新完成
	 */
	public final void finishRefresh() {
		// Both paths end in state 5 with the bounce-back running. While the header is out, the
		// change is posted through a new handler, which needs a Looper on the calling thread.
		if (headerOffset > 0) {
			HeaderFinishHandler mHeaderFinishHandler = new HeaderFinishHandler(this);
			mHeaderFinishHandler.sendEmptyMessageDelayed(0, 0);
		} else {
			setState(5);
			scheduler.start();
		}
	}

	/**
	 * 刷新以及加载更多数据成功的消息回调
	 */
	public final void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 加载完成
	 */
	public final void finishLoadMore() {
		if (footerOffset < 0){
			FooterFinishHandler mFooterFinishHandler = new FooterFinishHandler(this);
			mFooterFinishHandler.sendEmptyMessageDelayed(0, 0);
		} else {
			setState(5);
			scheduler.start();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running bounce-back so the finger takes over, and allows both
			// pull directions again.
			downY = ev.getY();
			lastY = downY;
			scheduler.stop();
			touchState = 0;
			resetPullFlags();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// A finger added or lifted makes the next move be skipped, so the jump between
			// pointers is not taken as a drag; lastY still updates on that move.
			touchState = -1;
			break;
		case MotionEvent.ACTION_UP:
			if (headerOffset > headerThreshold || -footerOffset > footerThreshold)
				holding = false;
			// State 1 or 3 starts a refresh or load. Every release starts the bounce-back, and
			// ScrollBackHandler decides whether to stop at the threshold or go back to zero.
			if (state == 1) {
				setState(2);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == 3) {
				setState(4);
				if (refreshListener != null)
					refreshListener.onLoadMore();
			}
			scheduler.start();
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == 0) {
				// The header moves when it is already out, or when the content is at its top,
				// pull-down is still allowed and no load is running; otherwise the footer gets the
				// same test.
				if (headerOffset > 0
						|| (((Pullable) contentView).canPullDown()
								&& canPullDown && state != 4)) {

					headerOffset += (ev.getY() - lastY) / dragFactor;

					// 判断是否到顶
					if (headerOffset < 0) {
						// Pushing the header back past zero ends pull-down for the rest of this
						// gesture and hands further upward motion to the footer.
						headerOffset = 0;
						canPullDown = false;
						canPullUp = true;
					}

					// 限制最大偏移量
					if (headerOffset > getMeasuredHeight())
						headerOffset = getMeasuredHeight();

					if (state == 2)
						holding = true;
				} else if (footerOffset < 0
						|| (((Pullable) contentView).canPullUp()
								&& canPullUp && state != 2)) {

					footerOffset += (ev.getY() - lastY) / dragFactor;

					if (footerOffset > 0) {
						footerOffset = 0;
						canPullDown = true;
						canPullUp = false;
					}

					if (footerOffset < -getMeasuredHeight())
						footerOffset = -getMeasuredHeight();

					if (state == 4)
						holding = true;
				} else
					resetPullFlags();
			} else {
				touchState = 0;
			}
			lastY = ev.getY();
			// Resistance grows with the pull. For a 1000 px layout dragFactor is 2 at rest, 4 at a
			// 500 px pull, and grows without bound as the pull nears the full height.
			dragFactor = (float) (2.0 + 2.0
					* Math.tan(Math.PI / 2 / getMeasuredHeight()
							* (headerOffset + Math.abs(footerOffset))));

			if (headerOffset > 0 || footerOffset < 0)
				requestLayout();

			if (headerOffset > 0) {
				// Example with threshold 120: from state 0, 130 enters 1 and 110 returns to 0. At
				// exactly 120 from state 1, the state resets to 0 and then re-enters 1. Dragging
				// never changes states 2 and 4.
				if (headerOffset <= headerThreshold
						&& (state == 1 ||
								state == 5))
					setState(0);

				if (headerOffset >= headerThreshold
						&& state == 0)
					setState(1);

			}else if (footerOffset < 0) {

				if (-footerOffset <= footerThreshold
						&& (state == 3 || 
								state == 5))
					setState(0);

				if (-footerOffset >= footerThreshold
						&& state == 0)
					setState(3);

			}

			// 拖动超过8像素时取消子View的事件
			if (headerOffset + Math.abs(footerOffset) > 8)
				ev.setAction(MotionEvent.ACTION_CANCEL);
			break;

		}

		// Children still get every event, possibly rewritten to a cancel, and this layout always
		// reports the event as handled.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d("Test", "Test");
		// Children are read once, in a fixed order: header, content, footer. The content must
		// implement Pullable, because dispatchTouchEvent casts it.
		if (!initialized) {
			headerView = getChildAt(0);
			contentView = getChildAt(1);
			footerView = getChildAt(2);
			initialized = true;

			headerProgress = ((ProgressBar) headerView
					.findViewById(R.id.progressBar));
			footerProgress = ((ProgressBar) footerView
					.findViewById(R.id.progressBar));
			headerThreshold = ((ViewGroup) headerView).getChildAt(0)
					.getMeasuredHeight();
			footerThreshold = ((ViewGroup) footerView).getChildAt(0)
					.getMeasuredHeight();
		}

		// Example: with a 150 px header and a 60 px pull, the header spans -90 to 60 and the
		// content starts at 60; the footer follows right below the content.
		headerView.layout(0,
				(int) (headerOffset + footerOffset) - headerView.getMeasuredHeight(),
				headerView.getMeasuredWidth(),
				(int) (headerOffset + footerOffset));

		contentView.layout(0, (int) (headerOffset + footerOffset),
				contentView.getMeasuredWidth(),
				(int) (headerOffset + footerOffset) + contentView.getMeasuredHeight());

		footerView.layout(0,
				(int) (headerOffset + footerOffset) + contentView.getMeasuredHeight(),
				footerView.getMeasuredWidth(),
				(int) (headerOffset + footerOffset) + contentView.getMeasuredHeight() + footerView.getMeasuredHeight());
	}
}
