/*
 * Vertical wheel picker that draws an array of strings, one per fixed-height row, and scrolls the
 * view's own content so the chosen row sits in a centered band between two lines. onMeasure fixes
 * the height to item height times display count and derives the center and scroll limits. A
 * GestureDetector turns drags into direct scrollTo calls and flings into a Scroller run;
 * computeScroll advances that Scroller and, when a fling ends, snaps to the row under the center
 * through setSelectionPosition, which also notifies the listener. onDraw grows text near the
 * center and cuts strings wider than the view.
 */
package gnnt.MEBS.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

/**
 * <br>标题：StringPicker.java</br>
 * <br>描述：用于固定字符串展示的Picker,比较少的情况下使用</br>
 */
public class StringPicker extends View {
	private static final int DEFAULT_DISPLAY_COUNT = 5;//默认展示个数
	private static final int MASK_LAYER_START_COLOR = 0x80FFFFFF;//半透明的选中层
	private static final int DEFAULT_INDICATOR_COLOR = 0xFFAAAAAA;//指示线的默认颜色
	private static final float DEFAULT_TEXT_SIZE = 16;//默认的TextSize
	private static final float DEFAULT_SELECTION_TEXT_SIZE = 20;//选中文字的大小
	private static final int DEFAULT_ITEM_HEIGHT = 40;//默认的ItemHeight
	private static final int DEFAULT_TEXT_COLOR = 0xFF333333;//文字的默认颜色
	private static final int SELECTION_SCROLL_DURATION = 300;//滑动选中项目的时间
	private static final int MIN_WIDTH = 100;//最小的宽度
	private static final int DEFAULT_SELECTOR_STROKE_WIDTH = 1;//指示线的宽度
	private static final int TEXT_PADDING = 5;//最小的文本边距

	private PointF mDownPoint;//用于记录按下的位置
	private Scroller mScroller;//滚动器
	private GestureDetector mGestureDetector;

	private int mDisplayCount = DEFAULT_DISPLAY_COUNT;//显示条目的数目
	private int mCenterY;//选中区域的center中点,也是本体的中点
	private int mItemHeight;//每个Item的高度
	/**
	 * Example with rows of 120px and 5 shown: height 600, center 300, so min is -300 + 60 = -240,
	 * the offset where row 0 is centered; with 10 strings max is 1200 - 300 - 60 = 840, where row
	 * 9 is centered.
	 */
	private int mMinScrollY;//Y的最小滑动位置,当mDisplayCount为单数的时候,显示在最中间,否则最上面都排除一半
	private int mMaxScrollY;//Y的最大滑动位置
	private float mTextSize;//绘制默认文字的大小
	private float mSelectionTextSize;//选中区域的文字大小
	private int mTextPadding;//左右边距
	private int mPosition = -1;//选中支点
	private boolean isShowMask = true;//是否需要显示选择区域之外的颜色
	private ScrollState mScrollState = ScrollState.STOP;

	private Context mContext;//Context对象
	//指示线的Paint
	private final Paint mIndicatorPaint;
	private final Paint mTextPaint;
	private final Paint mMaskPaint;
	private String[] mDisplayStrings = null;//要展示的String

	private OnSelectChangedListener onSelectChangedListener;

	public StringPicker(Context context) {
		this(context, null);
	}

	public StringPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);//默认背景为白色
		mContext = context;
		mItemHeight = DisplayUtil.dip2px(context,DEFAULT_ITEM_HEIGHT);
		mTextSize = DisplayUtil.dip2px(context,DEFAULT_TEXT_SIZE);//文字大小
		mSelectionTextSize = DisplayUtil.dip2px(context,DEFAULT_SELECTION_TEXT_SIZE);//文字大小
		mTextPadding = DisplayUtil.dip2px(context,TEXT_PADDING);//默认文字距边沿5dp

		mIndicatorPaint = new Paint();
		mIndicatorPaint.setColor(DEFAULT_INDICATOR_COLOR);
		mIndicatorPaint.setStrokeWidth(DisplayUtil.dip2px(context,DEFAULT_SELECTOR_STROKE_WIDTH));

		mTextPaint = new Paint();
		mTextPaint.setColor(DEFAULT_TEXT_COLOR);
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setAntiAlias(true);

		mMaskPaint = new Paint();
		mMaskPaint.setColor(MASK_LAYER_START_COLOR);
		mMaskPaint.setStyle(Paint.Style.FILL);

		mDownPoint = new PointF();

		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, onGestureListener);//设置OnGestureListener

		mScrollState = ScrollState.STOP;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//根据Item的个数计算出Height
		if (mDisplayStrings != null) {
			//得到显示的高度
			int height = mItemHeight * mDisplayCount;
			//得到显示的宽度
			int width = getMeasuredWidth();
			// The width is raised to at least 100dp even if the parent offered less.
			if (width < DisplayUtil.dip2px(mContext,MIN_WIDTH)) {
				width = DisplayUtil.dip2px(mContext,MIN_WIDTH);
			}
			//每页显示的Item的条目,用此来控制View显示的高度
			setMeasuredDimension(width,height);
			// mCenterY and the scroll range are only set once strings exist, since measureScrollY
			// reads the array length.
			mCenterY = height / 2;//高度的中点
			measureScrollY();//测量滑动位置
		}
	}

	//测量Y方向上的滑动位置
	protected void measureScrollY() {
		//计算中点的mSelectPosition和mItemHeight呈switch关系
		mMinScrollY = -mCenterY + mItemHeight / 2;
		// Reads mDisplayStrings.length, so it needs a non-null array, and it uses the mCenterY
		// from the last measure (0 before any).
		mMaxScrollY = mDisplayStrings.length * mItemHeight - mCenterY - mItemHeight / 2;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Re-applies the selection without animation after layout, so the row is centered using
		// the now-known mCenterY.
		setSelectionPosition(mPosition, false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDisplayStrings == null || mDisplayStrings.length == 0) {
			//如果没有要显示的View,则不进行绘制
			return;
		}
		int scrollY = getScrollY();
		// Picks the rows that overlap the visible area plus one extra. Example: scrollY -240,
		// height 600, row 120 gives start -2 (raised to 0) and end (600 - 240 + 120) / 120 = 4, so
		// rows 0 to 3.
		int startPosition = scrollY / mItemHeight;//起始位置
		int endPosition = (getHeight() + scrollY + mItemHeight) / mItemHeight;

		if (startPosition < 0) {
			startPosition = 0;
		}
		if (endPosition > mDisplayStrings.length) {
			endPosition = mDisplayStrings.length;
		}
		for (int i = startPosition; i < endPosition; i++) {
			//每一项的y绘制位置
			float y = (mItemHeight * i) + (mItemHeight + mTextSize) / 2f;
			float textSize = mTextSize;
			String text = mDisplayStrings[i];
			if (!TextUtils.isEmpty(mDisplayStrings[i])) {
				// Subtracting half the text size from the baseline gives the row's center, which
				// is compared with the view center in scrolled coordinates.
				float itemCenterY = (int) (y - (mTextSize / 2f));
				//滑动偏移的比例
				float offsetCenterY = Math.abs(itemCenterY - getScrollY() - mCenterY);
				// Text size falls linearly from the selection size at the center to the normal
				// size one row away. Example: 20dp and 16dp, half a row off gives 18dp; a row or
				// more off keeps 16dp.
				if (offsetCenterY < mItemHeight) {
					//偏移小于一项的高度,则按线性比例计算GroupText的大小
					textSize = mSelectionTextSize - (mSelectionTextSize - mTextSize) * (offsetCenterY / mItemHeight);
				}
				mTextPaint.setTextSize(textSize);
				float textWidth = mTextPaint.measureText(text);
				//进行字体的缩放,以免超过
				int maxTextWidth = getWidth() - mTextPadding * 2;
				if (textWidth > maxTextWidth) {
					textWidth = maxTextWidth;
					//测量当前字体的大小,逆向减少,直到整体细链小于屏幕宽度
					int end = text.length() - 1;
					// Drops characters from the end until the prefix fits the allowed width; the
					// loop then removes one more to leave room for the ellipsis, and at least one
					// character is kept.
					while (true) {
						if (mTextPaint.measureText(text, 0, end) > textWidth) {
							end--;
							continue;
						}
						break;
					}
					end--;//从减少过后再减小一个单位
					if (end < 1) {//避免出现异常
						end = 1;
					}
					//不能避免进行裁剪,否则Text会超出绘制的范围,造成显示的样式不是自己想要的
					text = text.substring(0, end) + "…";
				}
				// For cut text textWidth was set to the allowed width, so x equals the side
				// padding.
				float x = (getWidth() - textWidth) / 2;
				canvas.drawText(text, x, y, mTextPaint);
			}
		}

		if (isShowMask) {
			//开始绘制中心文字区域的背景图,以及上下的蒙层
			canvas.drawRect(0f, scrollY + 0, getRight(), scrollY + (mCenterY - mItemHeight / 2f), mMaskPaint);
			// Both mask rectangles and the lines are offset by scrollY because the canvas is in
			// scrolled coordinates; they cover everything above and below the centered band.
			canvas.drawRect(0f, scrollY + (mCenterY + mItemHeight / 2f), getRight(), getBottom() + scrollY, mMaskPaint);
		}
		int upLineY = (mCenterY - mItemHeight / 2) + scrollY;//上面线所在的位置
		int downLineY = (mCenterY + mItemHeight / 2) + scrollY;//下面线所在的位置
		//绘制上下的线
		canvas.drawLine(0, upLineY, getRight(), upLineY, mIndicatorPaint);
		canvas.drawLine(0, downLineY, getRight(), downLineY, mIndicatorPaint);

	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches count as clicks for accessibility before the gesture handling.
		performClick();
		mGestureDetector.onTouchEvent(event);//需要在onTouchEvent调用Gesture
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				mGestureDetector.onTouchEvent(event);
				// After a plain drag the row under the center is selected with animation; when the
				// detector reported a fling, snapping waits for computeScroll to finish the fling.
				if (mScrollState != ScrollState.FLING) {
					setSelectionPosition(getSelectionPositionByScrollY(),true);
				}
				break;
		}
		return true;
	}

	@Override
	public void computeScroll() {

		// Only fling and selection scrolls are driven by the Scroller; during a drag the offset is
		// set directly by onScroll.
		if (mScrollState == ScrollState.FLING || mScrollState == ScrollState.COLUMN_START_SCROLL) {
			//计算当前是否有滑动
			if (mScroller.computeScrollOffset()) {
				scrollTo(0, mScroller.getCurrY());
				postInvalidate();
			} else {
				//扫描并且惯性结束后滑动,需要调整到某个点
				if (mScrollState == ScrollState.FLING) {
					setSelectionPosition(getSelectionPositionByScrollY(),true);
				} else {
					mScrollState = ScrollState.STOP;
				}
			}
		}
	}

	//通过滑动位置得到图片所显示的位置
	private int getSelectionPositionByScrollY() {
		// The row that contains the view center in content coordinates. Example: center 300,
		// scrollY 500 gives 800 / 120 = row 6.
		int currentY = getScrollY();
		//中点位置的Y
		return (mCenterY + currentY) / mItemHeight;
	}

	/**
	 * 选中某个position
	 *
	 * @param position 要选中的position
	 */
	public void setSelectionPosition(int position, boolean isSmooth) {
		// A null or empty array, or a position past the end, leaves selection and scroll
		// unchanged.
		if (mDisplayStrings == null || mDisplayStrings.length == 0 ||
				position >= mDisplayStrings.length) {
			return;
		}
		mPosition = position;
		//更改状态
		mScrollState = ScrollState.COLUMN_START_SCROLL;
		// The distance from the current offset to the one that centers the row. Example: row 6,
		// scrollY 500, row 120, center 300 gives 720 - 300 + 60 - 500 = -20, ending at 480.
		int dy = mItemHeight * position - mCenterY + mItemHeight / 2 - getScrollY();
		int duration = 0;
		if (isSmooth) {
			duration = SELECTION_SCROLL_DURATION;
		}
		mScroller.startScroll(0, getScrollY(), 0, dy, duration);
		// With duration 0 the first computeScrollOffset jumps to the final offset, so a non-smooth
		// selection lands at once.
		computeScroll();
		//在选项变化时调用接口
		if(onSelectChangedListener != null){
			// The listener fires on every accepted call, including re-centering from onLayout and
			// snaps after a fling, even when the position is unchanged.
			onSelectChangedListener.onSelectChanged(mPosition);
		}
	}

	/**
	 * 直接设置要显示的String
	 *
	 * @param displayStrings 要显示的string数组
	 */
	public void setDisplayString(String[] displayStrings) {
		setDisplayString(displayStrings,0);
	}

	/**
	 * 直接设置要显示的String,并且选中对应的position
	 *
	 * @param displayStrings 要显示的string数组
	 * @param  selectionPosition 要选中的position,超出数组长度时不改变选中项
	 */
	public void setDisplayString(String[] displayStrings,int selectionPosition) {
		mDisplayStrings = displayStrings;
		// The scroll range is recomputed at once because the array length changed, using the
		// center from the last measure.
		measureScrollY();//重新测量滑动范围
		setSelectionPosition(selectionPosition,false);
		postInvalidate();
	}

	/**
	 * 设置选择项目改变的Listener
	 * @param onSelectChangedListener 监听器
	 */
	public void setOnSelectChangedListener(OnSelectChangedListener onSelectChangedListener){
		this.onSelectChangedListener = onSelectChangedListener;
	}

	/**
	 * 设置一屏显示的Item数目
	 * @param displayCount 要显示的个数
	 */
	public void setDispalyCount(int displayCount) {
		// Only stored; nothing here requests layout, so the new height applies at the next measure
		// pass.
		mDisplayCount = displayCount;
	}

	/**
	 * 得到当前选中项目的position
	 */
	public int getSelectionPosition() {
		return mPosition;
	}

	// **************************** 内部类和接口 ********************************
	/**
	 * 手势的监听器
	 */
	private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch sets the state to STOP, so computeScroll no longer advances a fling or
			// snap that was still running.
			mScrollState = ScrollState.STOP;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			mScrollState = ScrollState.DRAG;
			// distanceY is positive when the finger moves up, which raises the offset and moves
			// toward later rows; the result is clamped to the range where the first or last row
			// can be centered.
			int y = (int) (getScrollY() + distanceY);
			//限制在滑动范围之内
			if (y > mMaxScrollY) {
				y = mMaxScrollY;
			} else if (y < mMinScrollY) {
				y = mMinScrollY;
			}
			scrollTo(0, y);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			mScrollState = ScrollState.FLING;
			// Velocity is negated because content scrolls opposite to the finger, and halved to
			// damp the fling; the Scroller keeps the end offset inside the min and max range.
			mScroller.fling(0, getScrollY(), 0, (int) (-velocityY) / 2, 0, 0, mMinScrollY, mMaxScrollY);
			computeScroll();
			return true;
		}
	};

	//滑动的状态
	private enum ScrollState {
		STOP, //停止状态
		DRAG, //手指拖动
		FLING,//惯性滚动
		COLUMN_START_SCROLL//更改选项滚动到列头
	}

	/**
	 * 元素改变的事件监听
	 */
	public interface OnSelectChangedListener{
		/**
		 * 因为某些情况导致选择项目发生改变
		 * @param  position 当前选中的position
		 */
		void onSelectChanged(int position);
	}
}
