/*
 * Builds a three-slot title bar: a left and a right button frame pinned to the bar's edges and a
 * title frame centred in it, each filled with at most one image or text child. The constructor
 * creates the frames, and then parseAttr fills them from XML attributes, with an image taking
 * precedence over text for a button. Later setters reuse the first child when it has the right
 * type and otherwise replace or ignore it, using the text colours stored from the attributes. The
 * click setters need content in a slot first; button listeners go on the frame, and the title
 * listener goes on its first child.
 */
package gnnt.MEBS.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gnnt.MEBS.gnntview.R;

/**
 * 标题栏
 */
public class TitleBar extends RelativeLayout {

    private static final String TAG = "TitleBar";

    /**
     * Sizes in dp: dip2px turns them into pixels for the padding and minimum width, and text sizes
     * are passed as COMPLEX_UNIT_DIP.
     */
    private static final int BUTTON_MIN_WIDTH  = 50;
    private static final int BUTTON_PADDING  = 5;
    private static final int BUTTON_TEXT_SIZE  = 14;
    private static final int TITLE_TEXT_SIZE  = 18;

    /**
     * Colours of the press background from createClickDrawable: fully transparent normally,
     * translucent black while pressed.
     */
    private static final int COLOR_DEFAULT  = 0x00000000;    //默认颜色值
    private static final int COLOR_PRESSED  = 0x20000000;

    private FrameLayout mLeftButton;
    private FrameLayout mRightButton;
    private FrameLayout mTitleLayout;

    /**
     * Text colours read in parseAttr and reused when setTitle or the button-text setters create a
     * new TextView; black when no attribute sets them.
     */
    private int mLeftTextColor = 0xff000000;
    private int mRightTextColor = 0xff000000;
    private int mTitleTextColor = 0xff000000;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Converted once and applied to all four sides of both button frames.
        int btnPadding = dip2px(context, BUTTON_PADDING);

        //左侧按钮
        mLeftButton = new FrameLayout(context);
        mLeftButton.setId(R.id.title_left_button);
        // Keeps the button frame at least 50dp wide even when its content is narrow.
        mLeftButton.setMinimumWidth(dip2px(context, BUTTON_MIN_WIDTH));
        mLeftButton.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);

        LayoutParams leftParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mLeftButton.setLayoutParams(leftParam);

        addView(mLeftButton);

        //title
        mTitleLayout = new FrameLayout(context);

        LayoutParams titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred on the whole bar rather than placed between the buttons, so its position does
        // not depend on button widths.
        titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitleLayout.setLayoutParams(titleParam);

        addView(mTitleLayout);

        //右侧按钮
        mRightButton = new FrameLayout(context);
        mRightButton.setId(R.id.title_right_button);
        mRightButton.setMinimumWidth(dip2px(context, BUTTON_MIN_WIDTH));
        mRightButton.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);

        LayoutParams rightParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRightButton.setLayoutParams(rightParam);

        addView(mRightButton);

        // Runs after all three frames exist, since it adds children to them.
        parseAttr(context, attrs);
    }

    private void parseAttr(Context context, AttributeSet attrs) {
        // With no attributes, as from the one-argument constructor, all slots stay empty and the
        // text colours stay black.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);

            String leftText = a.getString(R.styleable.TitleBar_leftText);
            mLeftTextColor = a.getColor(R.styleable.TitleBar_leftTextColor, 0xff000000);
            Drawable leftDrawable = a.getDrawable(R.styleable.TitleBar_leftButton);

            String rightText = a.getString(R.styleable.TitleBar_rightText);
            mRightTextColor = a.getColor(R.styleable.TitleBar_rightTextColor, 0xff000000);
            Drawable rightDrawable = a.getDrawable(R.styleable.TitleBar_rightButton);

            String titleText = a.getString(R.styleable.TitleBar_titleText);
            mTitleTextColor = a.getColor(R.styleable.TitleBar_titleTextColor, 0xff000000);

            // All values are read before recycling; the TypedArray must not be used after this
            // call.
            a.recycle();

            // A drawable wins over text: when both leftButton and leftText are set, only the image
            // is added.
            if(leftDrawable != null){
                ImageView imageView = new ImageView(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                imageView.setLayoutParams(params);
                imageView.setImageDrawable(leftDrawable);

                mLeftButton.addView(imageView);
            }else if(!TextUtils.isEmpty(leftText)){
                TextView textView = new TextView(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                textView.setText(leftText);
                textView.setLayoutParams(params);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BUTTON_TEXT_SIZE);
                textView.setTextColor(mLeftTextColor);

                mLeftButton.addView(textView);
            }

            if(rightDrawable != null){
                ImageView imageView = new ImageView(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                imageView.setLayoutParams(params);
                imageView.setImageDrawable(rightDrawable);

                mRightButton.addView(imageView);
            }else if(!TextUtils.isEmpty(rightText)){
                TextView textView = new TextView(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                textView.setLayoutParams(params);
                textView.setText(rightText);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BUTTON_TEXT_SIZE);
                textView.setTextColor(mRightTextColor);

                mRightButton.addView(textView);
            }

            // With no title text the frame stays empty, and setOnTitleClickListener does nothing
            // until setTitle or addTitleView adds content.
            if(!TextUtils.isEmpty(titleText)){
                TextView textView = new TextView(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                textView.setLayoutParams(params);
                textView.setText(titleText);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
                textView.setTextColor(mTitleTextColor);

                mTitleLayout.addView(textView);
            }
        }
    }

    /**
     * 向标题栏中添加自定义的View
     * @param resId
     */
    public void addTitleView(int resId){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with mTitleLayout as parent but not attached; addTitleView attaches it centred.
        View view = inflater.inflate(resId, mTitleLayout, false);
        addTitleView(view);
    }

    /**
     * 向标题栏中添加自定义的View
     * @param view
     */
    public void addTitleView(View view){
        // Earlier title content, including the TextView from attributes or setTitle, is dropped,
        // together with any listener that setOnTitleClickListener put on it.
        if(mTitleLayout.getChildCount() > 0){
            mTitleLayout.removeAllViews();
        }

        // The custom view spans the title frame's width, while the frame itself wraps its content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mTitleLayout.addView(view, params);
    }

    public void setOnLeftButtonClickListener(View.OnClickListener l){
        // Must be called after the button has content; otherwise the listener is dropped with only
        // a warning.
        if(mLeftButton.getChildCount() == 0){
            Log.w(TAG, "Left button no content");
            return;
        }

        mLeftButton.setOnClickListener(l);

        // Adds press feedback only when no background exists, so a background set through
        // getLeftButton is kept; passing null clears the listener but leaves the background.
        if(l != null && mLeftButton.getBackground() == null) {
            mLeftButton.setBackgroundDrawable(createClickDrawable());
        }
    }

    public void setOnRightButtonClickListener(View.OnClickListener l){
        if(mRightButton.getChildCount() == 0){
            Log.w(TAG, "Right button no content");
            return;
        }

        mRightButton.setOnClickListener(l);

        // Same background rule as the left button.
        if(l != null && mRightButton.getBackground() == null) {
            mRightButton.setBackgroundDrawable(createClickDrawable());
        }
    }

    public void setOnTitleClickListener(View.OnClickListener l){
        if(mTitleLayout.getChildCount() == 0){
            Log.w(TAG, "Left button no content");
            return;
        }

        // The listener goes on the first child, not on mTitleLayout, so it is lost when
        // addTitleView replaces that child.
        View titleView = mTitleLayout.getChildAt(0);
        titleView.setOnClickListener(l);
    }

    public void setTitle(String title){
        // When the first title child is not a TextView, such as a custom view from addTitleView,
        // the text is silently ignored.
        if(mTitleLayout.getChildCount() > 0){
            View view = mTitleLayout.getChildAt(0);
            if(view instanceof TextView){
                ((TextView)view).setText(title);
            }
        } else {
            TextView textView = new TextView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            textView.setText(title);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
            textView.setTextColor(mTitleTextColor);

            mTitleLayout.addView(textView);
        }
    }

    public void setLeftButtonText(String text){
        // An existing ImageView makes this call do nothing, so call clearLeftButton first to
        // switch from an image to text.
        if(mLeftButton.getChildCount() > 0){
            View view = mLeftButton.getChildAt(0);
            if(view instanceof TextView){
                ((TextView)view).setText(text);
            }
        } else {
            TextView textView = new TextView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            textView.setText(text);
            textView.setLayoutParams(params);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BUTTON_TEXT_SIZE);
            textView.setTextColor(mLeftTextColor);

            mLeftButton.addView(textView);
        }
    }

    /**
     * Mirrors setLeftButtonText for the right frame, with the same ImageView rule.
     */
    public void setRightButtonText(String text){
        if(mRightButton.getChildCount() > 0){
            View view = mRightButton.getChildAt(0);
            if(view instanceof TextView){
                ((TextView)view).setText(text);
            }
        } else {
            TextView textView = new TextView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BUTTON_TEXT_SIZE);
            textView.setTextColor(mRightTextColor);

            mRightButton.addView(textView);
        }
    }

    /**
     * Reuses an existing ImageView; any other content is removed and replaced by a new centred
     * ImageView. The frame's click listener and background are left untouched.
     */
    public void setLeftButton(int resId){
        ImageView imageView = null;
        if(mLeftButton.getChildCount() > 0){
            View view = mLeftButton.getChildAt(0);
            if(view instanceof ImageView){
                imageView = (ImageView)view;
            } else {
                mLeftButton.removeAllViews();
            }
        }

        if(imageView == null){
            imageView = new ImageView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            mLeftButton.addView(imageView);
        }

        imageView.setImageResource(resId);
    }

    /**
     * Mirrors setLeftButton for the right frame.
     */
    public void setRightButton(int resId){
        ImageView imageView = null;
        if(mRightButton.getChildCount() > 0){
            View view = mRightButton.getChildAt(0);
            if(view instanceof ImageView){
                imageView = (ImageView)view;
            } else {
                mRightButton.removeAllViews();
            }
        }

        if(imageView == null){
            imageView = new ImageView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            mRightButton.addView(imageView);
        }

        imageView.setImageResource(resId);
    }

    /**
     * Removes the content and the listener but keeps any press background; a later click setter
     * needs new content first.
     */
    public void clearLeftButton(){
        mLeftButton.removeAllViews();
        mLeftButton.setOnClickListener(null);
    }

    public void clearRightButton(){
        mRightButton.removeAllViews();
        mRightButton.setOnClickListener(null);
    }

    /**
     * 获取左侧按钮
     * @return
     */
    public FrameLayout getLeftButton() {
        // Returned directly, so changes made through it bypass the child-type checks in the
        // setters.
        return mLeftButton;
    }

    /**
     * 获取右侧按钮
     * @return
     */
    public FrameLayout getRightButton() {
        return mRightButton;
    }

    /**
     * 获取中间Title
     * @return
     */
    public FrameLayout getTitleLayout(){
        return mTitleLayout;
    }

    /**
     * Order matters: StateListDrawable uses the first matching state set, and the empty set
     * matches every state, so it must stay last.
     */
    private StateListDrawable createClickDrawable() {
        StateListDrawable listDrawable = new StateListDrawable();
        Drawable states_pressed = new ColorDrawable(COLOR_PRESSED);
        Drawable states_default = new ColorDrawable(COLOR_DEFAULT);
        listDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},states_pressed);
        listDrawable.addState(new int[]{}, states_default);
        return listDrawable;
    }

    /**
     * dip换算px
     *
     * @param context
     * @param dipValue
     * @return
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Multiplies by the display density and adds 0.5 before the int cast to round to the
        // nearest pixel: with density 1.5, 5 dip gives 7.5 + 0.5 = 8.0, so 8 px; with density 2.0,
        // 50 dip gives 100.5, so 100 px.
        return (int) (dipValue * scale + 0.5f);
    }
}
