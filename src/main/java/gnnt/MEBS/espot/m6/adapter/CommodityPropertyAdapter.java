/*
 * Displays a list of PropertyItem cells, each drawn as a single TextView in one of two roles.
 * Items whose getIsValueDictionary is "N" become input cells: a tap opens an InputDialogFragment
 * titled with the property name and prefilled with the cell's text, and a confirmed value is
 * stored in the item, shown in the cell and passed to the OnEnsureInputListener. All other items
 * are choice cells, styled as checked or unchecked from isChecked. setDataList copies every item
 * when the unfold flag is set and only the first three otherwise, so the flag has to be set before
 * setDataList is called.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.InputDialogFragment;
import gnnt.MEBS.espot.m6.vo.PropertyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 属性
 */
public class CommodityPropertyAdapter extends BaseListAdapter<PropertyItem,
        CommodityPropertyAdapter.CommodityPropertyViewHolder> {
    /**
     * The one dialog opened by an input cell; a later tap dismisses it before replacing it, so at
     * most one is kept here.
     */
    private InputDialogFragment mPropertyInputDialogFragment;
    /**
     * Used for colors and, in input cells, cast to FragmentActivity to reach its fragment manager,
     * so input cells need a FragmentActivity context.
     */
    private Context mContext;
    private OnEnsureInputListener mOnEnsureInputListener;
    /**
     * Read only inside setDataList; changing it shows nothing new until setDataList runs again.
     */
    private boolean isUnfold;

    public boolean isUnfold() {
        return isUnfold;
    }

    public void setUnfold(boolean unfold) {
        isUnfold = unfold;
    }

    public CommodityPropertyAdapter(Context context) {
        super(context);
        mContext = context;
        // setDataList returns early while this is null, so it is created here.
        mDataList = new ArrayList<>();
    }

    @Override
    public CommodityPropertyViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int
            viewType) {
        View view = layoutInflater.inflate(R.layout.item_commodity_property, null);
        CommodityPropertyViewHolder viewHolder = new CommodityPropertyViewHolder(view);
        viewHolder.tvValue = (TextView) view.findViewById(R.id.tv_value);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CommodityPropertyViewHolder holder, int position, int viewType) {
        final PropertyItem property = mDataList.get(position);
        // View type 0 is a choice cell; its look comes only from the item's checked flag.
        if (viewType == 0) {
            holder.tvValue.setText(property.getValue());
            if (property.isChecked()) {
                holder.tvValue.setTextColor(ContextCompat.getColor(mContext, R.color.theme));
                holder.tvValue.setBackgroundResource(R.drawable.ic_radio_checked);
            } else {
                holder.tvValue.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                holder.tvValue.setBackgroundResource(R.drawable.selector_corner_gray);
            }
        } else {
            holder.tvValue.setHint("请输入");
            holder.tvValue.setText(property.getValue());
            holder.tvValue.setHintTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            holder.tvValue.setBackgroundResource(R.drawable.selector_corner_gray);
            holder.tvValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog from an earlier tap so two do not stack.
                    if (null != mPropertyInputDialogFragment) {
                        mPropertyInputDialogFragment.dismiss();
                    }
                    mPropertyInputDialogFragment = new InputDialogFragment();
                    // A freshly created fragment is not yet added, so this branch runs on every
                    // tap.
                    if (!mPropertyInputDialogFragment.isAdded()) {
                        mPropertyInputDialogFragment.setTitle("填写" + property.getBreedPropertyName());
                        mPropertyInputDialogFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(),
                                "InputDialogFragment");
                        // An empty cell prefills the dialog with "" instead of its current text.
                        if (!TextUtils.isEmpty(((TextView) v).getText())) {
                            mPropertyInputDialogFragment.setText(((TextView) v).getText().toString());
                        } else {
                            mPropertyInputDialogFragment.setText("");
                        }
                    }
                    // Input type "1" switches the dialog to a decimal number keyboard; any other
                    // value leaves the dialog's default.
                    if ("1".equals(property.getInputType())) {
                        mPropertyInputDialogFragment.setInputType(InputType.TYPE_CLASS_NUMBER |
                                InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                    mPropertyInputDialogFragment.setOnEnsureListener(new InputDialogFragment.OnEnsureListener() {
                        @Override
                        public void onEnsure(String input) {
                            // Writes the result into this cell's view and its PropertyItem, so a
                            // rebind shows it too.
                            property.setValue(input);
                            holder.tvValue.setText(input);
                            if (null != mOnEnsureInputListener) {
                                mOnEnsureInputListener.onEnsure(input);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // "N" gives 1 (input cell); anything else, null included, gives 0 (choice cell).
        return "N".equals(getItem(position).getIsValueDictionary()) ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void setDataList(List<PropertyItem> list) {
        // A null or empty list keeps the current data and does not refresh, so this method cannot
        // clear the list.
        if (null == list || list.size() == 0 || null == mDataList) {
            return;
        }
        mDataList.clear();
        if (isUnfold) {
            mDataList.addAll(list);
        } else {
            // Folded example: 5 items give count 3 and show items 0 to 2; 2 items give count 2 and
            // show both.
            int count = list.size() <= 3 ? list.size() : 3;
            for (int i = 0; i < count; i++) {
                mDataList.add(list.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void setOnEnsureInputListener(OnEnsureInputListener onEnsureInputListener) {
        mOnEnsureInputListener = onEnsureInputListener;
    }

    class CommodityPropertyViewHolder extends ViewHolderAdapter.ViewHolder {
        private TextView tvValue;

        public CommodityPropertyViewHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * Receives the text confirmed in an input cell's dialog, after the item and the cell already
     * hold it.
     */
    public interface OnEnsureInputListener {
        void onEnsure(String input);
    }
}
