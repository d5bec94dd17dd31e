/*
 * A vertical LinearLayout that first scrolls its own content to hide a header child, using
 * vertical drags and flings that pass through it before its children see them. onMeasure finds the
 * header by id and makes the layout taller by the header's height, so the remaining children fill
 * the view once it is scrolled by exactly that height. The gesture listener keeps scrollY between
 * 0 and the header height. Flings run through the Scroller, and computeScroll advances it frame by
 * frame.
 */
package gnnt.MEBS.espot.m6.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import gnnt.MEBS.espot.m6.R;

/**
 * Description: 嵌套滑动控件（在指定的顶部视图上拉时先隐藏个头部然后才滚动）
 */
public class NestedScrollingLayout extends LinearLayout {

    private View mHeaderView;
    private int mHeadHeight;
    //手势监听
    GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is positive when the finger moves up, and the drag is taken only while
            // there is still room in that direction. The step is clamped to the range: with a
            // header of 200, scrollY 180 and distanceY 50, the offset becomes 20.
            if (distanceY > 0 ? (getScrollY() < mHeadHeight) : (getScrollY() > 0)) {
                int realOffsetY = (int) distanceY;
                float resultScrollY = getScrollY() + distanceY;
                if (resultScrollY > mHeadHeight) {
                    realOffsetY = mHeadHeight - getScrollY();
                } else if (resultScrollY < 0) {
                    realOffsetY = 0 - getScrollY();
                }
                scrollBy(0, realOffsetY);
                return true;
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A positive velocityY means the finger moves down, which brings the header back.
            if (velocityY > 0 ? (getScrollY() > 0) : (getScrollY() < mHeadHeight)) {
                // The fling velocity is halved and negated into scroll direction, and the Scroller
                // keeps the end position within 0 to the header height.
                mScroller.fling(0, getScrollY(), 0, -(int) velocityY / 2, 0, 0, 0, mHeadHeight);
                // Runs the first step at once; each postInvalidate then makes the framework call
                // computeScroll again until the fling ends.
                computeScroll();
                return true;
            }
            return false;
        }
    };
    private GestureDetector mGestureDetector;
    private Scroller mScroller;

    public NestedScrollingLayout(Context context) {
        this(context, null);
    }

    public NestedScrollingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mGestureDetector = new GestureDetector(context, onGestureListener);
        mGestureDetector.setIsLongpressEnabled(false);
        mScroller = new Scroller(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the detector before the children get it, so the header can hide even
        // while a child is handling the touch.
        if (mHeadHeight > 0) {
            //不做初判断
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHeadHeight > 0) {
            // A new touch stops a running fling. Returning true keeps the rest of the gesture
            // coming here when no child took it.
            if (event.getAction() == MotionEvent.ACTION_DOWN && !mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取头部控件高度
        mHeaderView = findViewById(R.id.nest_scrolling_head);
        if (mHeaderView != null) {
            // This is read before super.onMeasure, so it is the header's height from the previous
            // pass, and it stays 0 until the header has been measured.
            mHeadHeight = mHeaderView.getMeasuredHeight();
        }
        //重新调整高度
        if (mHeadHeight > 0) {
            int height = MeasureSpec.getSize(heightMeasureSpec) + mHeadHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }
}
