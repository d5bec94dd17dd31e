/*
 * Shows a title and a single wheel of strings in a dialog without a system title bar, and reports
 * the chosen index and string. The title, strings and starting index come from the arguments read
 * in onCreate, or from the setters, and are applied once when the view is built. If arguments
 * exist they overwrite setter values, even with null for a missing key. Confirm calls the listener
 * and dismisses, and cancel only dismisses.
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
 * 一组通用的选择对话框.
 */
public class PickerDialogFragment extends DialogFragment {
    public static final String TAG = "PickerDialogFragment";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_STRING_ARRAY = "stringArray";
    public static final String EXTRA_SELECT_POSITION = "selectPosition";

    private String mTitle;
    private String[] mStringArray;
    private int mSelectPosition;

    private OnStringCheckedListener onStringCheckedListener;

    public PickerDialogFragment() {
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
            mStringArray = bundle.getStringArray(EXTRA_STRING_ARRAY);
            // With no index given, the wheel starts on the first string.
            mSelectPosition = bundle.getInt(EXTRA_SELECT_POSITION, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_picker_dialog, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        final StringPicker picker = view.findViewById(R.id.picker);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnEnsure = view.findViewById(R.id.btn_ensure);
        tvTitle.setText(mTitle);
        // mStringArray must be set here, by argument or setter, before the view is built.
        picker.setDisplayString(mStringArray, mSelectPosition);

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
                    int position = picker.getSelectionPosition();
                    // The wheel's position indexes the same array it was filled from. For example,
                    // position 2 reports mStringArray[2].
                    onStringCheckedListener.onStringChecked(position, mStringArray[position]);
                    dismiss();
                }
            }
        });
        return view;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setStringArray(String[] stringArray) {
        this.mStringArray = stringArray;
    }

    public void setSelectPosition(int selectPosition) {
        this.mSelectPosition = selectPosition;
    }

    public void setOnStringCheckedListener(OnStringCheckedListener onStringCheckedListener) {
        this.onStringCheckedListener = onStringCheckedListener;
    }

    /**
     * Called once per confirm, with the selected index and its string.
     */
    public interface OnStringCheckedListener {
        void onStringChecked(int position, String s);
    }
}
