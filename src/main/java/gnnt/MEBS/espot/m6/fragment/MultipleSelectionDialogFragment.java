/*
 * Shows a dialog listing strings with a checkbox each, plus cancel and ensure buttons. setDataList
 * supplies the items and a preset selection split on "|" or ",". Checkbox changes keep
 * mSelectedItems in step. On ensure, the selection is reordered to list order, joined with "|" and
 * passed to the listener before dismissing.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;

import java.util.ArrayList;

/**
 * @功能描述: 多选对话框
 */
public class MultipleSelectionDialogFragment extends DialogFragment {
    private ListView mListView;
    private String mTitle;
    private LayoutInflater mLayoutInflater;

    /**
     * Held by reference: setDataList stores the caller's list, not a copy.
     */
    private ArrayList<String> mDataList = new ArrayList<>();
    /**
     * May hold preset values absent from mDataList until sortSelectedItems drops them.
     */
    private ArrayList<String> mSelectedItems = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_multiple_select_dialog, null);
        mListView = (ListView) view.findViewById(R.id.lv_multiple_select);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnEnsure = (Button) view.findViewById(R.id.btn_ensure);
        tvTitle.setText(mTitle);
        mListView.setAdapter(new MultipleSelectListAdapter());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEnsureListener != null) {
                    // E.g. data [A,B,C] with selection [C,A] gives [A,C] and then "A|C"; an empty
                    // selection gives "".
                    sortSelectedItems();
                    String selected = "";
                    for (int i = 0; i < mSelectedItems.size(); i++) {
                        if (i != 0) {
                            selected += ("|");
                        }
                        selected += mSelectedItems.get(i);
                    }
                    mOnEnsureListener.onEnsure(selected);
                    dismiss();
                }
            }
        });
        return view;
    }

    /**
     * Reorders the selection to match mDataList. Items not in mDataList are dropped.
     */
    private void sortSelectedItems() {//选中对象排序
        // Each entry becomes its index in mDataList, -1 if absent; the loops sort the indices
        // ascending, so -1 entries come first and are skipped. A value preset twice keeps both
        // copies.
        int[] sortNum = new int[mSelectedItems.size()];
        for (int i = 0; i < mSelectedItems.size(); i++) {
            sortNum[i] = mDataList.indexOf(mSelectedItems.get(i));
        }
        for (int i = 0; i < sortNum.length; i++) {
            for (int j = i + 1; j < sortNum.length; j++) {
                if (sortNum[i] > sortNum[j]) {
                    int temp = sortNum[i];
                    sortNum[i] = sortNum[j];
                    sortNum[j] = temp;
                }
            }
        }

        mSelectedItems.clear();
        for (int num : sortNum) {
            if (num != -1) {
                // Indices are rebuilt into strings from mDataList.
                mSelectedItems.add(mDataList.get(num));
            }
        }
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The position tag comes from getView; the contains checks stop ticking from adding
            // the same string twice.
            int position = (Integer) buttonView.getTag();
            if (isChecked) {
                if (!mSelectedItems.contains(mDataList.get(position))) {
                    mSelectedItems.add(mDataList.get(position));
                }
            } else {
                if (mSelectedItems.contains(mDataList.get(position))) {
                    mSelectedItems.remove(mDataList.get(position));
                }
            }

        }
    };

    public void setDataList(ArrayList<String> dataList, String selectedString) {
        this.mSelectedItems.clear();
        // Commas become bars so both separators work, e.g. "A,B|C" gives [A,B,C]; a null or empty
        // string leaves nothing selected. Any earlier selection is always discarded.
        if (!"".equals(selectedString) && selectedString != null) {
            selectedString = selectedString.replace(",", "|");
            String[] selectedItems = selectedString.split("\\|");
            for (String s : selectedItems) {
                mSelectedItems.add(s);
            }
        }
        this.mDataList = dataList;
    }

    private class MultipleSelectListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the string.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused; each row is inflated fresh, so no check state or
            // listener carries over from another row.
            convertView = mLayoutInflater.inflate(R.layout.item_multiple_selection_list, null);
            TextView name = (TextView) convertView.findViewById(R.id.tv_name);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
            name.setText(mDataList.get(position));
            // The box is checked before the listener is attached, so the preset tick does not
            // reach the listener.
            if (mSelectedItems.contains(mDataList.get(position))) {
                checkBox.setChecked(true);
            }
            checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
            checkBox.setTag(position);
            return convertView;
        }
    }

    private OnEnsureListener mOnEnsureListener;

    public interface OnEnsureListener {
        void onEnsure(String items);
    }

    public void setOnEnsureListener(OnEnsureListener onEnsureListener) {
        this.mOnEnsureListener = onEnsureListener;
    }
}
