/*
 * Combines a text field, a clear button and a search button, all inflated from one layout, into a
 * search box. A text watcher keeps the field free of spaces, shows the clear button only while
 * there is text, and reports when the text becomes empty. The clear button empties the field, so
 * it goes through the same watcher. A search is reported with the current text from either the
 * keyboard's editor action or the search button. Callers set listeners and can read or replace the
 * text through the public methods.
 */
package gnnt.MEBS.espot.m6.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;

/**
 * Description: 搜索控件
 */
public class SearchView extends FrameLayout {
    private static final int PADDING = 5;
    private EditText mEditText;
    private ImageButton mBtnClear, mBtnSearch;
    private OnTextClearListener onTextClearListener;
    private OnSearchListener onSearchListener;

    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A null Editable is treated as empty text.
            String key = "";
            if (s != null) {
                key = s.toString();
            }
            if (TextUtils.isEmpty(key)) {
                mBtnClear.setVisibility(INVISIBLE);
                if (onTextClearListener != null) {
                    // Fires whenever the text becomes empty, including through the clear button or
                    // through setSearchKey with an empty key.
                    onTextClearListener.onTextClear();
                }
            } else {
                mBtnClear.setVisibility(VISIBLE);
                //去除空格
                if (key.contains(" ")) {
                    key = key.replace(" ", "");
                    // setText runs this watcher again with the space-free text, which takes the
                    // non-empty branch without any change, so the recursion stops after one level;
                    // the cursor is then put at the end of the text.
                    mEditText.setText(key);
                    mEditText.setSelection(key.length());
                }
            }
        }
    };
    /**
     * 键盘点击事件监听
     */
    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Every editor action id triggers a search, and returning true consumes the action, so
            // the keyboard's default handling for it does not run.
            String searchKey = getSearchKey();
            if (onSearchListener != null) {
                onSearchListener.onSearch(searchKey);
            }
            return true;
        }
    };
    /**
     * 清除按钮点击事件监听
     */
    OnClickListener onClearClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Emptying the text lets the watcher hide this button and notify the clear listener.
            mEditText.setText("");
        }
    };
    /**
     * 点击搜索点击事件监听
     */
    OnClickListener onSearchClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onSearchListener != null) {
                onSearchListener.onSearch(getSearchKey());
            }
        }
    };

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public SearchView(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs   自定义参数
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 5 dp of padding on each side, converted to pixels for the screen density.
        int padding = dip2px(context, PADDING);
        setPadding(padding, padding, padding, padding);

        //获取自定义的内容
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SearchView);
        String hint = ta.getString(R.styleable.SearchView_android_hint);
        ta.recycle();

        // 从布局文件获取视图对象&初始化
        View view = inflate(context, R.layout.searchview_layout, this);
        mEditText = (EditText) view.findViewById(R.id.et_search);
        mBtnClear = (ImageButton) view.findViewById(R.id.btn_clear);
        mBtnSearch = (ImageButton) view.findViewById(R.id.btn_search);
        // The hint from the android:hint attribute replaces the layout's own hint only when it is
        // non-empty.
        if (!TextUtils.isEmpty(hint)) {
            mEditText.setHint(hint);
        }
        mEditText.addTextChangedListener(searchTextWatcher);
        mEditText.setOnEditorActionListener(onEditorActionListener);
        mBtnClear.setOnClickListener(onClearClick);
        mBtnSearch.setOnClickListener(onSearchClick);
    }

    /**
     * 设置搜索关键字
     *
     * @param key 关键字
     */
    public void setSearchKey(String key) {
        // Goes through the text watcher, so spaces are stripped and the clear listener fires for
        // an empty key; the cursor is then placed at the end.
        mEditText.setText(key);
        mEditText.setSelection(mEditText.getText().length());
    }

    /**
     * 获取搜索关键字
     *
     * @return 关键字
     */
    public String getSearchKey() {
        // The text contains no spaces, because the watcher strips them on each change.
        return mEditText.getText().toString();
    }

    /**
     * 设置字符串清空时的监听
     *
     * @param onTextClearListener 监听器
     */
    public void setOnTextClearListener(OnTextClearListener onTextClearListener) {
        this.onTextClearListener = onTextClearListener;
    }

    /**
     * 设置搜索事件监听
     *
     * @param onSearchListener 监听器
     */
    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px
     *
     * @param context  上下文对象
     * @param dipValue dip数值
     * @return 对应的像素
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; for example, 5 dp at density
        // 1.5 is 7.5 + 0.5 = 8 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 字符串清空监听接口
     */
    public interface OnTextClearListener {
        void onTextClear();
    }

    /**
     * 搜索监听接口
     */
    public interface OnSearchListener {
        /**
         * Receives the field's current text, which may be empty.
         */
        void onSearch(String searchKey);
    }
}
