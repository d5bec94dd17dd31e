/*
 * Shows a title and two linked string wheels in a dialog without a system title bar, and reports
 * both selections together. The left wheel is filled when the view is built. The right wheel is
 * filled only inside the left wheel's change callback, and only while an outside
 * OnSelectChangedListener is set. That listener is expected to update the right array and index
 * through the setters, which the callback then reads. Confirm reports both indexes and strings and
 * dismisses, and cancel only dismisses.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import gnnt.MEBS.Widget.StringPicker;
import gnnt.MEBS.espot.m6.R;

/**
 * 一组通用联动选择对话框两组.
 */
public class PickerDialogTwoFragment extends DialogFragment {
    public static final String TAG = "PickerDialogTwoFragment";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_STRING_ARRAY_LEFT = "stringArrayLeft";
    public static final String EXTRA_SELECT_POSITION_LEFT = "selectPositionLeft";
    public static final String EXTRA_STRING_ARRAY_RIGHT = "stringArrayRight";
    public static final String EXTRA_SELECT_POSITION_RIGHT = "selectPositionRight";

    private String mTitle;
    private String[] mStringArrayLeft;
    private int mSelectPositionLeft;
    private String[] mStringArrayRight;
    private int mSelectPositionRight;

    private OnStringCheckedListener onStringCheckedListener;
    /**
     * The outside hook for left-wheel changes. Without it, pickerRight is never given any strings.
     */
    private StringPicker.OnSelectChangedListener onSelectChangedListener;

    public PickerDialogTwoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the system title bar, since the layout shows its own title in tv_title.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());

        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString(EXTRA_TITLE);
            mStringArrayLeft = bundle.getStringArray(EXTRA_STRING_ARRAY_LEFT);
            // Both starting indexes default to the first string when the arguments omit them.
            mSelectPositionLeft = bundle.getInt(EXTRA_SELECT_POSITION_LEFT, 0);
            mStringArrayRight = bundle.getStringArray(EXTRA_STRING_ARRAY_RIGHT);
            mSelectPositionRight = bundle.getInt(EXTRA_SELECT_POSITION_RIGHT, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_picker_dialog_two, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        final StringPicker pickerLeft = view.findViewById(R.id.picker_left);
        final StringPicker pickerRight = view.findViewById(R.id.picker_right);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnEnsure = view.findViewById(R.id.btn_ensure);
        tvTitle.setText(mTitle);
        // The listener is set before the left wheel is filled, so it is already in place when that
        // fill happens.
        pickerLeft.setOnSelectChangedListener(new StringPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(int position) {
                if (onSelectChangedListener != null) {
                    onSelectChangedListener.onSelectChanged(position);
                    // The right fields are read after the outside listener returns, so values it
                    // set through setStringArrayRight and setSelectPositionRight are the ones
                    // shown. For example, choosing left item 1 can load that item's own list on
                    // the right.
                    pickerRight.setDisplayString(mStringArrayRight, mSelectPositionRight);
                }
            }
        });
        pickerLeft.setDisplayString(mStringArrayLeft, mSelectPositionLeft);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm does nothing and the dialog stays open.
                if (onStringCheckedListener != null) {
                    int positionLeft = pickerLeft.getSelectionPosition();
                    int positionRight = pickerRight.getSelectionPosition();
                    // Each wheel's position indexes its own array, so both arrays must still match
                    // what the wheels display.
                    onStringCheckedListener.onLeftStringChecked(positionLeft, positionRight, mStringArrayLeft[positionLeft], mStringArrayRight[positionRight]);
                    dismiss();
                }
            }
        });
        return view;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setStringArrayLeft(String[] stringArray) {
        this.mStringArrayLeft = stringArray;
    }

    public void setStringArrayRight(String[] stringArray) {
        this.mStringArrayRight = stringArray;
    }

    public void setSelectPositionLeft(int selectPosition) {
        this.mSelectPositionLeft = selectPosition;
    }

    public void setSelectPositionRight(int selectPosition) {
        this.mSelectPositionRight = selectPosition;
    }

    public void setOnStringCheckedListener(OnStringCheckedListener onStringCheckedListener) {
        this.onStringCheckedListener = onStringCheckedListener;
    }

    /**
     * Registers the hook that runs whenever the left wheel's selection changes. It is stored in
     * onSelectChangedListener.
     */
    public void setOnLeftSelectChangedListener(StringPicker.OnSelectChangedListener listener) {
        this.onSelectChangedListener = listener;
    }

    /**
     * Called once per confirm, with both indexes and both selected strings.
     */
    public interface OnStringCheckedListener {
        void onLeftStringChecked(int positionLeft, int positionRight, String sLeft, String sRight);
    }
}
