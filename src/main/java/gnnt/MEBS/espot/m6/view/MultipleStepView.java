/*
 * Draws a horizontal row of numbered step circles joined by lines, with each step's name above its
 * circle, and marks every step up to the current one in the highlight colour. The constructor
 * reads the names from a fixed string array resource and the current step and text size from XML
 * attributes, and derives all sizes from the font metrics. onLayout splits the width into one
 * equal column per step. onDraw then paints lines, circles and text from those columns, in that
 * order, so the circles cover the line ends. setCurStepPosition changes the highlighted step at
 * runtime and asks for a redraw.
 */
package gnnt.MEBS.espot.m6.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import gnnt.MEBS.espot.m6.R;

/**
 * Description: 多步骤显示控件
 */
public class MultipleStepView extends View {
    private String TAG = "MultipleStepView";
    //=============自定义属性==============
    private String[] mStepNames;          //字符串数组
    private int mCurStepPosition;         //当前所在步骤，从0开始
    private float mTextSize;              //所有文字大小

    //文字颜色
    private int mTextColor = 0xFF000000;              //字符串颜色（黑色）
    private int mBeforeCircleTextColor = 0xFFFFFFFF;  //当前步骤后圆中数字的颜色（白色）
    private int mAfterCircleTextColor = 0xFFFFFFFF;   //当前步骤及之前圆中数字的颜色（白色）

    //线颜色
    private int mBeforeLineColor = 0xFFCDCFCE;        //当前步骤之后线的颜色（浅灰色）
    private int mAfterLineColor = 0xFFF24747;         //当前步骤之前线的颜色（红色）

    //圆颜色
    private int mBeforeCircleColor = 0xFFDDDDDD;      //当前步骤之后圆的颜色（浅灰色）
    private int mAfterCircleColor = 0xFFF24747;       //当前步骤及之前圆的颜色（红色）
    private int mEndCircleColor = 0xFFEA700D;         //最后一个圆的颜色（橙色）

    //==============内部变量==============
    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    private Paint.FontMetrics mFontMetrics;     //计算文字尺寸的对象
    private int mFontHeight;                    //字符串的高度
    private int mNumFontWidth;                  //字符串中只有一个数字的宽度
    private int mGap;                           //文字与圆之间的间距
    private int mFirstCenterX;                  //第一个圆的横坐标
    private int mFirstCenterY;                  //控件垂直中线的纵坐标
    private int mStepSum;                       //步骤的总数

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   自定义属性
     */
    public MultipleStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultipleStepView);
        // Step names come from a fixed array resource rather than from an attribute, so every
        // instance shows the same steps, and their count sets how many columns are drawn.
        mStepNames = ta.getResources().getStringArray(R.array.entrust_step_array);
        mCurStepPosition = ta.getInteger(R.styleable.MultipleStepView_currentStep, 0);
        mTextSize = ta.getDimension(R.styleable.MultipleStepView_stepTextSize, 0);
        ta.recycle();
        //验证属性
        if (mTextSize == 0 || mStepNames == null || mStepNames.length == 0) {
            throw new IllegalArgumentException("MultipleStepView必要属性不完整");
        }
        mStepSum = mStepNames.length;
        if (mCurStepPosition < 0 || mCurStepPosition > (mStepSum - 1)) {
            throw new IllegalArgumentException("步骤越界");
        }

        // 创建画笔，并设置相应参数
        mPaint = new Paint();
        mPaint.setTextSize(mTextSize);
        mPaint.setAntiAlias(true);

        //测量文字宽高
        mFontMetrics = mPaint.getFontMetrics();
        // Height of the font box from top to bottom; it is used as the circle diameter, and half
        // of it becomes the gap between a name and its circle.
        mFontHeight = (int) (mFontMetrics.bottom - mFontMetrics.top);
        // Width of one digit, used to centre the step number horizontally inside each circle.
        mNumFontWidth = (int) mPaint.measureText("1");
        mGap = mFontHeight / 2;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getWidth();
        mHeight = getHeight();
        // Each step gets a column of width / stepSum (integer division) with its circle at the
        // column centre. For example, width 1000 and 3 steps give columns of 333 and centres at
        // 166, 499 and 832.
        mFirstCenterX = (mWidth / mStepSum) / 2;
        mFirstCenterY = mHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lines go first so circles drawn afterwards sit on top of the segment ends.
        drawLine(canvas);
        drawCircle(canvas);
        drawText(canvas);
    }

    /**
     * 绘制字符串
     *
     * @param canvas 画布
     */
    private void drawText(Canvas canvas) {
        mPaint.setColor(mTextColor);
        // The baseline is set so the bottom of the text sits half a gap above the vertical
        // midline, while circles start half a gap below it, which leaves one full gap between name
        // and circle.
        float y = mFirstCenterY - mFontMetrics.bottom - mGap / 2;
        float x;
        for (int i = 0; i < mStepSum; i++) {
            // The name is centred on its column by subtracting half its measured width.
            x = mFirstCenterX + (mWidth / mStepSum) * i - mPaint.measureText(mStepNames[i]) / 2;
            canvas.drawText(mStepNames[i], x, y, mPaint);
        }
    }

    /**
     * 绘制圆
     *
     * @param canvas 画布
     */
    private void drawCircle(Canvas canvas) {
        //绘制圆形和数字
        for (int i = 0; i < mStepSum; i++) {
            //圆
            if (i <= mCurStepPosition) {
                mPaint.setColor(mAfterCircleColor);
            } else {
                mPaint.setColor(mBeforeCircleColor);
            }
            // The centre lies fontHeight/2 + gap/2 below the midline with radius fontHeight/2, so
            // the top of the circle is half a gap below the midline.
            canvas.drawCircle(mFirstCenterX + (mWidth / mStepSum) * i, mFirstCenterY + mFontHeight / 2 + mGap / 2, mFontHeight / 2, mPaint);
            //文字
            if (i <= mCurStepPosition) {
                mPaint.setColor(mAfterCircleTextColor);
            } else {
                mPaint.setColor(mBeforeCircleTextColor);
            }
            // The baseline is the circle's top minus the font's top offset, so the number's font
            // box spans the circle vertically. x is the circle centre minus half the width of one
            // digit.
            canvas.drawText(String.valueOf(i + 1), mFirstCenterX - mNumFontWidth / 2 + (mWidth / mStepSum) * i, mFirstCenterY + mFontHeight - mFontMetrics.bottom + mGap / 2, mPaint);
        }
    }

    /**
     * 绘制线
     *
     * @param canvas 画布
     */
    private void drawLine(Canvas canvas) {
        // Lines are drawn without anti-aliasing; it is switched back on at the end because the
        // same paint is then used for circles and text.
        mPaint.setAntiAlias(false);
        for (int i = 0; i < mStepSum - 1; i++) {
            // Segment i joins circle i to circle i+1 and is highlighted only when i is below the
            // current step. With 4 steps and current step 2, segments 0 and 1 are red and segment
            // 2 is grey, while circles 0 to 2 are red.
            if (i < mCurStepPosition) {
                mPaint.setColor(mAfterLineColor);
            } else {
                mPaint.setColor(mBeforeLineColor);
            }
            canvas.drawLine(mFirstCenterX + (mWidth / mStepSum) * i, mFirstCenterY + mFontHeight / 2 + mGap / 2, mFirstCenterX + (mWidth / mStepSum) * (i + 1), mFirstCenterY + mFontHeight / 2 + mGap / 2, mPaint);
        }
        mPaint.setAntiAlias(true);
    }

    /**
     * 设置当前步骤
     *
     * @param curStepPosition 步骤索引
     */
    public void setCurStepPosition(int curStepPosition) {
        // The index is stored before the range check; an out-of-range value only skips the redraw
        // and logs an error. postInvalidate allows this to be called from a non-UI thread.
        mCurStepPosition = curStepPosition;
        if (mCurStepPosition >= 0 && mCurStepPosition <= (mStepSum - 1)) {
            postInvalidate();
        } else {
            Log.e(TAG, "curStepPosition越界");
        }
    }
}
