/*
 * Builds one row of a table whose left part stays fixed: a fixed-width head holding a name above
 * an optional gray id, then a strip of single-line TextViews, one per column, that callers shift
 * sideways. setColumnCount adds or removes column views at the end of the strip. onMeasure sizes
 * every column to a third of the width left after the head and spacing, and derives the largest
 * scroll offset from the column count. scrollContentTo moves the strip, measureColumnStartX snaps
 * an offset to a column edge and getMaxScrollX exposes the limit, all in the same
 * column-plus-spacing steps.
 */
package gnnt.MEBS.TableListView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.Widget.AdjustSizeTextView;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

/**
 * <br>标题：RowView</br> <br>
 * 描述：列表中的一行,因为列表需要固定左侧列,所以RowView里面包含2个View
 * 1个是固定视图，用于显示商品的名字,通常占1列
 * 1个是内容视图，用于显示商品信息，这部分可以滑动显示,每增加1行可以显示更多的商品信息</br>
 */
@SuppressLint("RtlHardcoded")
public class RowView extends LinearLayout {
    private static final int DEFAULT_SCREEN_COLUMN_COUNT = 3;//默认一屏能显示的最多数量
    private static final int DEFAULT_NAME_TEXT_SIZE = 14;//name的TextSize
    private static final int DEFAULT_ID_TEXT_SIZE = 12;//id的TextSize
    private static final int DEFAULT_CONTENT_TEXT_SIZE = 14;//Content的TextSize
    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;//默认TextColor(#333333)

    private static final int DEFAULT_PADDING = 2;//默认的padding
    private static final int DEFAULT_HEAD_WIDTH = 100;//默认的head的宽度
    private static final int DEFAULT_HORIZONTAL_SPACING = 5;//左右间隔

    private LinearLayout mLinearHead;//展示头部的Layout
    private LinearLayout mLinearContent;//展示本体的Layout
    private AdjustSizeTextView mTvName;//显示名字
    private TextView mTvID;//显示ID

    private int mMaxScrollX;//内容部分最大的ScrollX，如果ScrollX等于此值后，再滑动也不会再滑动;
    private int mColumnCount;//本行的列数
    private int mColumnWidth;//每列的宽度
    private int mHeadGravity;//head的对齐方式,目前是水平居左垂直居中
    private int mGravity;//content的对齐方式，默认RIGHT|CENTER_VERTICAL
    private int mHeadWidth;//头部显示的宽度
    private int mHorizontalSpacing;//左右间隔

    public RowView(Context context) {
        this(context, null);
    }

    public RowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);//水平方向
        int padding = DisplayUtil.dip2px(context, DEFAULT_PADDING);
        setPadding(0, padding, 0, padding);//levelView和contentView上下对齐,所以只需要设置一次

        mHeadWidth = DisplayUtil.dip2px(context, DEFAULT_HEAD_WIDTH);//head的宽度
        mHorizontalSpacing = DisplayUtil.dip2px(context, DEFAULT_HORIZONTAL_SPACING);//5dp
        mColumnCount = 0;//本行的列数,平时设置进来
        mMaxScrollX = 0;//初始化最大滑动位置
        mHeadGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        initView(context);
    }

    //初始化控件
    private void initView(Context context) {
        mLinearHead = new LinearLayout(context);
        mLinearHead.setOrientation(LinearLayout.VERTICAL);
        mLinearHead.setGravity(mHeadGravity);
        mTvName = new AdjustSizeTextView(context);
        mTvName.setMaxTextSize(DisplayUtil.dip2px(context, DEFAULT_NAME_TEXT_SIZE));
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_NAME_TEXT_SIZE);
        mTvName.setGravity(mHeadGravity);
        mTvName.setSingleLine(true);
        mTvName.setEllipsize(TextUtils.TruncateAt.END);
        mTvID = new TextView(context);
        mTvID.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ID_TEXT_SIZE);
        mTvID.setGravity(mHeadGravity);
        mTvID.setTextColor(Color.GRAY);
        mLinearHead.addView(mTvName, 0);
        mLinearHead.addView(mTvID, 1);
        // The head width is fixed in pixels, so onMeasure subtracts the same mHeadWidth when
        // sharing out the rest.
        LayoutParams headParams = new LayoutParams(mHeadWidth, LayoutParams.MATCH_PARENT);//设置head的宽度
        headParams.leftMargin = mHorizontalSpacing;
        addView(mLinearHead, headParams);

        mLinearContent = new LinearLayout(context);
        mLinearContent.setGravity(Gravity.CENTER_VERTICAL);
        // scrollContentTo calls scrollTo on this layout, which moves its column children inside it
        // while the head stays put.
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        contentParams.leftMargin = mHorizontalSpacing;
        addView(mLinearContent, contentParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);//本行的宽度
        // Five spacings are taken off: the head's left margin, the content's left margin and the
        // right margins of the three visible columns. Example: 1080px wide, head 300px, spacing
        // 15px gives 1080 - 300 - 75 = 705, so each column is 235px.
        int width = widthSize - mHeadWidth - mHorizontalSpacing * 5;//除去间隔，得到可以使用的宽度
        mColumnWidth = width / DEFAULT_SCREEN_COLUMN_COUNT;//默认都是3列
        // The scroll limit is recomputed on every measure because it depends on the column width,
        // which is only known here.
        onMeasureMaxScrollX(mColumnCount, mColumnWidth);//测量滑动位置
        final int contentChildCount = mLinearContent.getChildCount();//contentGroup的子控件
        for (int i = 0; i < contentChildCount; i++) {
            View childView = mLinearContent.getChildAt(i);
            LayoutParams params = (LayoutParams) childView.getLayoutParams();
            // With the right margin every column takes mColumnWidth + mHorizontalSpacing, the step
            // that measureColumnStartX and the scroll limit use.
            params.width = mColumnWidth;//宽度为固定的mColumnWidth
            params.rightMargin = mHorizontalSpacing;//margin
            params.height = LayoutParams.MATCH_PARENT;
            mLinearContent.getChildAt(i).setLayoutParams(params);
        }
        // The child params are changed before the superclass measures, so the new widths apply in
        // this same pass.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    //测量最大滑动位置
    private void onMeasureMaxScrollX(int columnCount, int columnWidth) {
        // Only columns past the three visible ones can be scrolled to, each worth one column plus
        // spacing. Example: 5 columns, width 235, spacing 15 gives (5 - 3) * 250 = 500; with 3 or
        // fewer columns the product is zero or negative.
        mMaxScrollX = (mColumnCount - DEFAULT_SCREEN_COLUMN_COUNT) * (mHorizontalSpacing + columnWidth);
        if (mMaxScrollX < 0) {//当消息较少，没超出一屏的数目时，为0
            mMaxScrollX = 0;
        }
    }

    /**
     * 自动测量ScrollX的位置,以使能显示完整的列,主要用于分开滑动后,能完整滑动到一列
     *
     * @return 能完整滑动到一列的ScrollX值
     */
    public int measureColumnStartX() {
        // Rounds the current offset to the nearest column start. Example with step 250 and width
        // 235: x = 380 gives column 1 at 250, and 380 - 250 = 130 is more than 117, so it moves on
        // to 500, then is capped at mMaxScrollX.
        int x = mLinearContent.getScrollX();
        int columnStartX;
        // An offset at or past the limit returns the limit itself, so a row scrolled to its end
        // stays there.
        if (x < mMaxScrollX) {
            int column = x / (mColumnWidth + mHorizontalSpacing);
            columnStartX = column * (mColumnWidth + mHorizontalSpacing);
            if (x - columnStartX > (mColumnWidth / 2)) {
                columnStartX += mColumnWidth + mHorizontalSpacing;
            }
            if (columnStartX > mMaxScrollX) {//避免滑动后的宽度超出最初的mMaxScrollX
                columnStartX = mMaxScrollX;
            }
        } else {
            columnStartX = mMaxScrollX;
        }

        return columnStartX;
    }

    /**
     * 滑动到一个位置
     *
     * @param x x偏移
     */
    public void scrollContentTo(int x) {
        mLinearContent.scrollTo(x, 0);
    }

    /**
     * 设置该行的列数
     *
     * @param count 本行有多少列
     */
    public void setColumnCount(int count) {
        mColumnCount = count;
        if (mColumnCount < 0) {
            mColumnCount = 0;
        }
        // Existing column views are kept with their text and color; only the difference is added
        // or removed at the end.
        int viewCount = mLinearContent.getChildCount();
        if (mColumnCount != viewCount) {
            if (mColumnCount > viewCount) {
                for (int i = viewCount; i < mColumnCount; i++) {
                    TextView textView = new TextView(getContext());//先默认为TextView
                    textView.setGravity(mGravity);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CONTENT_TEXT_SIZE);
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    mLinearContent.addView(textView);
                }
            } else if (mColumnCount < viewCount) {
                // Removing from the last index downward keeps the lower indices valid while views
                // go away.
                for (int i = viewCount - 1; i >= mColumnCount; i--) {
                    mLinearContent.removeViewAt(i);
                }
            }
            // Before the first measure mColumnWidth is still 0, so the limit stays 0 until
            // onMeasure recomputes it.
            onMeasureMaxScrollX(mColumnCount, mColumnWidth);//测量滑动位置
        }
    }

    /**
     * 设置对应列的文字
     *
     * @param column 列索引
     * @param text   文字
     */
    public void setColumnText(int column, String text) {
        setColumnText(column, text, DEFAULT_TEXT_COLOR);
    }

    /**
     * 设置对应列的文字和文字颜色
     *
     * @param column    列索引
     * @param text      文字
     * @param textColor 文字颜色
     */
    public void setColumnText(int column, String text, int textColor) {
        // An index outside 0..mColumnCount-1 is ignored without error.
        if (column >= 0 && column < mColumnCount) {
            TextView tvColumn = (TextView) mLinearContent.getChildAt(column);
            if (tvColumn != null) {
                tvColumn.setText(text);
                tvColumn.setTextColor(textColor);
            }
        }
    }

    /**
     * 得到某个列的View,在这里就是TextView了
     *
     * @param column 列索引
     * @return 返回该列的Text
     */
    public TextView getColumnTextView(int column) {
        // No range check here; an index with no child gives null rather than a TextView.
        TextView tvColumn = (TextView) mLinearContent.getChildAt(column);
        return tvColumn;
    }

    /**
     * 得到固定的列的TextView
     *
     * @return AdjustSizeTextView
     */
    public AdjustSizeTextView getNameView() {
        return mTvName;
    }

    /**
     * 设置头部数据的文字
     *
     * @param name 头部数据的文字
     * @param id   ID,当id不为空,会默认显示
     *             设置为空,则不显示
     */
    public void setHeadText(String name, String id) {
        mTvName.setText(name);
        // A null or empty id hides the id line with GONE, so it takes no space in the head.
        if (TextUtils.isEmpty(id)) {
            mTvID.setVisibility(View.GONE);
        } else {
            mTvID.setText(id);
            mTvID.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Head中, Name的颜色
     *
     * @param color 颜色
     */
    public void setNameColor(int color) {
        mTvName.setTextColor(color);
    }

    /**
     * Head中, id的颜色
     *
     * @param color 颜色
     */
    public void setIdColor(int color) {
        mTvID.setTextColor(color);
    }

    public void setContentGravity(int gravity) {
        // The stored gravity also reaches columns that setColumnCount creates later, while this
        // loop updates the ones that exist now.
        mGravity = gravity;
        TextView view;
        int viewCount = mLinearContent.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            view = (TextView) mLinearContent.getChildAt(i);
            view.setGravity(mGravity);
        }
    }

    /**
     * 得到内容部分所能滚动的最大x值
     * @return 得到内容部分所能滚动的最大x值
     */
    public int getMaxScrollX() {
        // Only meaningful after a measure pass or setColumnCount, since both compute it from the
        // current column width.
        return mMaxScrollX;
    }
}
