/*
 * A ListView whose rows can be dragged left to reveal a delete view, with the row's two views
 * cross-faded as it moves. dispatchTouchEvent records the pressed row and its views on
 * ACTION_DOWN, and flags a horizontal swipe on ACTION_MOVE. While that flag is set, onTouchEvent
 * scrolls the row by hand. On release, the finger velocity or settle() chooses animateOpen or
 * animateClose, and computeScroll then steps the Scroller and reports the end state to the
 * OnItemDeleteListener. The open width is screenWidth / 5, and the fields slidingView, normalView
 * and deleteView are shared by all of these methods.
 */
package com.fenvarex.carnt.app.mycars;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 可以滑动删除Item的ListView
 */
public class SlideDeleteListView extends ListView {

	public enum ItemDirection {
		LEFT, RIGHT
	}

	public interface OnItemDeleteListener {
		public void onItemDelete(ItemDirection direction, int position);
	}

	private Scroller scroller; // 用于完成滚动操作的实例

	private VelocityTracker velocityTracker;

	/**
	 * Adapter position of the pressed row, or INVALID_POSITION when the press hit no row.
	 */
	private int position; // 按下时所点击的item的索引

	@SuppressWarnings("unused")
	private int downX; // 按下点的x坐标

	@SuppressWarnings("unused")
	private int downY; // 按下点的y坐标

	private boolean isSliding = false; // 判断当前是否处于item滑动过程中

	private View slidingView; // 当前处于滑动状态的item view

	private OnItemDeleteListener removeListener; // 删除Item的监听器

	private int screenWidth; // 屏幕宽度

	private int touchSlop; // 系统所能识别出的滑动最小距离

	private View normalView;
	private View deleteView;

	private ItemDirection direction;

	public SlideDeleteListView(Context context) {
		this(context, null);
	}

	public SlideDeleteListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideDeleteListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Display width in pixels. One fifth of it is the distance a row scrolls when fully open.
		screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * 向VelocityTracker添加MotionEven
	 */
	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	/**
	 * 获取X方向的滑动速度
	 */
	private int getScrollVelocity() {
		// The units argument of 1000 gives pixels per second. Negative values mean the finger
		// moves left.
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getXVelocity();
	}

	/**
	 * 回收VelocityTracker
	 */
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * 这个是处理滚动释放之后的状态 是完全打开，完全关闭，还是直接复位
	 */
	private void settle() {
		// The threshold is screenWidth / 10 in integer maths. For a width of 1080 that is 108:
		// scrollX >= 108 opens the row, any scrollX from 1 to 107 closes it, and scrollX of 0 or
		// below snaps back to 0 without animating.
		if (slidingView.getScrollX() >= screenWidth / 5 / 2) {
			animateOpen();
		} else if (slidingView.getScrollX() <= -screenWidth / 5 / 2) {
			animateClose();
		} else if (slidingView.getScrollX() <= screenWidth / 5 / 2 && slidingView.getScrollX() > 0) {
			animateClose();
		} else {
			slidingView.scrollTo(0, 0);
		}
	}

	private void animateOpen() {
		direction = ItemDirection.LEFT;
		// Distance still left to full open, with the duration set to one millisecond per pixel. At
		// width 1080 and scrollX 150, the row scrolls 66 px in 66 ms.
		int des = screenWidth / 5 - slidingView.getScrollX();
		scroller.startScroll(slidingView.getScrollX(), 0, des, 0, Math.abs(des));
		postInvalidate();
	}

	private void animateClose() {
		direction = ItemDirection.RIGHT;
		int des = 0 - slidingView.getScrollX();
		scroller.startScroll(slidingView.getScrollX(), 0, des, 0, Math.abs(des));
		postInvalidate();
	}

	/**
	 * 将当前滑动的item复位
	 */
	public void resetItem() {
		if (slidingView != null) {
			slidingView.scrollTo(0, 0);
			normalView.setVisibility(VISIBLE);
			deleteView.setVisibility(GONE);
			normalView.setAlpha(1.0f);
			deleteView.setAlpha(0.0f);
		}
	}

	/**
	 * Runs on each redraw while the Scroller is active, and postInvalidate keeps the frames
	 * coming. Alpha follows scrollX over the open width: at width 1080, scrollX 54 gives
	 * normalView 0.75 and deleteView 0.25.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			slidingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			normalView.setAlpha((float) (this.screenWidth / 5.0 - slidingView.getScrollX())
					/ (float) (this.screenWidth / 5.0));
			deleteView.setAlpha((float) slidingView.getScrollX() / (float) (this.screenWidth / 5.0));
			// 滚动完成后，根据滚动位置设置两个视图的状态，并通知监听器
			if (scroller.isFinished()) {
				if (slidingView.getScrollX() >= this.screenWidth / 5) {
					normalView.setVisibility(INVISIBLE);
					deleteView.setVisibility(VISIBLE);
					normalView.setAlpha(0.0f);
					deleteView.setAlpha(1.0f);
				}
				if (slidingView.getScrollX() == 0) {
					normalView.setVisibility(VISIBLE);
					deleteView.setVisibility(GONE);
					normalView.setAlpha(1.0f);
					deleteView.setAlpha(0.0f);
				}
				// Once the animation ends with a listener set, the row is scrolled back to 0 and
				// the listener gets LEFT after an open or RIGHT after a close, plus the pressed
				// position.
				if (removeListener != null) {
					slidingView.scrollTo(0, 0);
					removeListener.onItemDelete(direction, position);
				}
			}

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				trackVelocity(event);
				// While an animation is running, a new press does not choose a new row, so
				// computeScroll keeps acting on the current one.
				if (!scroller.isFinished()) {
					return super.dispatchTouchEvent(event);
				}
				downX = (int) event.getX();
				downY = (int) event.getY();

				// Pressing a different row restores the row that was open before.
				if (position != pointToPosition(downX, downY) && slidingView != null) {
					slidingView.scrollTo(0, 0);
					normalView.setVisibility(VISIBLE);
					deleteView.setVisibility(GONE);
					normalView.setAlpha(1.0f);
					deleteView.setAlpha(0.0f);
				}
				position = pointToPosition(downX, downY);
				if (position == INVALID_POSITION) {
					return super.dispatchTouchEvent(event);
				}
				// The adapter position minus the first visible position gives the child index. The
				// row must be a ViewGroup whose child 0 is the sliding ViewGroup, with normalView
				// at index 1 inside it, and whose child 1 is the delete view.
				slidingView = ((ViewGroup) getChildAt(position - getFirstVisiblePosition())).getChildAt(0);
				normalView = ((ViewGroup) slidingView).getChildAt(1);
				deleteView = ((ViewGroup) getChildAt(position - getFirstVisiblePosition())).getChildAt(1);
				break;
			case MotionEvent.ACTION_UP:
				// super runs first because it calls onTouchEvent, which still reads the velocity
				// tracker on ACTION_UP. The tracker is recycled only after that.
				boolean handled = super.dispatchTouchEvent(event);
				recycleVelocityTracker();
				return handled;
			case MotionEvent.ACTION_MOVE:
				// && binds tighter than ||: a swipe starts on more than 600 px/s alone, or on
				// horizontal travel beyond the touch slop while vertical travel stays within it.
				if (Math.abs(getScrollVelocity()) > 600 || (Math.abs(event.getX() - downX) > touchSlop)
						&& (Math.abs(event.getY() - downY) < touchSlop)) {
					isSliding = true;
				}
				break;
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!isSliding || position == INVALID_POSITION) {
			return super.onTouchEvent(event);
		}
		// Stops parent views from taking the gesture over while a row is dragged.
		requestDisallowInterceptTouchEvent(true);
		trackVelocity(event);
		int action = event.getAction();
		int x = (int) event.getX();
		switch (action) {
			case MotionEvent.ACTION_MOVE:

				// A cancel copy goes back through this method. Its action matches no case below,
				// so it reaches ListView's own handling, which then drops any pending click or
				// scroll.
				MotionEvent cancelEvent = MotionEvent.obtain(event);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL
						| (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
				onTouchEvent(cancelEvent);

				// Positive when the finger moves left. downX is reset each time, so deltaX covers
				// one move step: from downX 500 to x 480, the row scrolls 20 px left.
				int deltaX = downX - x;
				downX = x;
				// 手指拖动itemView滚动, deltaX大于0向左滚动，小于0向右滚
				if (deltaX > 0 && slidingView.getScrollX() < this.screenWidth / 5) {
					slidingView.scrollBy(deltaX, 0);
					normalView.setAlpha((float) (this.screenWidth / 5.0 - slidingView.getScrollX())
							/ (float) (this.screenWidth / 5.0));
					deleteView.setAlpha((float) slidingView.getScrollX() / (float) (this.screenWidth / 5.0));
					if (slidingView.getScrollX() >= this.screenWidth / 5) {
						normalView.setVisibility(INVISIBLE);
						deleteView.setVisibility(VISIBLE);
					}
				}
				if (deltaX < 0 && slidingView.getScrollX() <= this.screenWidth / 5 && slidingView.getScrollX() >= 0) {
					slidingView.scrollBy(deltaX, 0);
					normalView.setAlpha((float) (this.screenWidth / 5 - slidingView.getScrollX())
							/ (float) (this.screenWidth / 5));
					deleteView.setAlpha((float) slidingView.getScrollX() / (float) (this.screenWidth / 5));
					if (slidingView.getScrollX() <= 0) {
						normalView.setVisibility(VISIBLE);
						deleteView.setVisibility(GONE);
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
				// A fast rightward fling (over 600 px/s) closes the row and a fast leftward one
				// opens it. Slower releases are left to settle().
				int velocityX = getScrollVelocity();
				if (velocityX > 600) {
					animateClose();
				} else if (velocityX < -600) {
					animateOpen();
				} else {
					settle();
				}
				recycleVelocityTracker();
				isSliding = false;
				break;
		}

		return super.onTouchEvent(event);
	}

	public void setRemoveListener(OnItemDeleteListener removeListener) {
		this.removeListener = removeListener;
	}

}
