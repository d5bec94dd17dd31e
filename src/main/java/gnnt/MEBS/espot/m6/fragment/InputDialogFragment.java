/*
 * Shows a dialog without a window title, holding a title, one edit field and cancel and ensure
 * buttons. The caller sets the title, preset text, input type and listener before showing it.
 * Ensure passes the trimmed text to the listener and dismisses.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.util.EmojiFilter;

/**
 * @功能描述: 输入对话框
 */
public class InputDialogFragment extends DialogFragment {
    private String mTitle;
    private String mText;
    private EditText mEtInput;
    /**
     * -1 selects multi-line plain text; a custom type is reset after each view creation, so it
     * applies to one showing only.
     */
    private int mInputType = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_dialog, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        mEtInput = (EditText) view.findViewById(R.id.et_input);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnEnsure = (Button) view.findViewById(R.id.btn_ensure);
        tvTitle.setText(mTitle);
        //在Fragment中编辑框不保存状态
        mEtInput.setSaveEnabled(false);
        mEtInput.setText(mText);
        if (mInputType != -1) {
            mEtInput.setInputType(mInputType);
        } else {
            mEtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }
        mInputType = -1;
        // The field's own text is measured, as mText is null when the system re-creates the
        // dialog without setText.
        mEtInput.setSelection(mEtInput.getText().length());
        // Filters are set after setText, so they check only later input, not the preset text.
        mEtInput.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(64)});
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, ensure does nothing and the dialog stays open.
                if (onEnsureListener != null) {
                    onEnsureListener.onEnsure(mEtInput.getText().toString().trim());
                    dismiss();
                }
            }
        });
        return view;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setInputType(int inputType) {
        this.mInputType = inputType;
    }

    private OnEnsureListener onEnsureListener;

    public interface OnEnsureListener {
        /**
         * Receives the trimmed text, which may be empty.
         */
        void onEnsure(String name);
    }

    public void setOnEnsureListener(OnEnsureListener onEnsureListener) {
        this.onEnsureListener = onEnsureListener;
    }
}
