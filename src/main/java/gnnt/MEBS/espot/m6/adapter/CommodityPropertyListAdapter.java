/*
 * Shows one row per CommodityProperty: its name and a GridView backed by a new
 * CommodityPropertyAdapter built on each bind. The grid's list starts with a default item, either
 * an "all" entry that is checked for dictionary properties ("Y") or an entry carrying the value
 * from the default property map, followed by one item per PropertyInfo; a listed item that matches
 * the map's value takes the check away from the default. Tapping a choice cell makes it the only
 * checked item and reports the breed property name with the chosen name, or null for the default
 * item; confirmed typed input is reported the same way. onBindViewHolder reads the map with no
 * null check, so setDefaultProperty has to be called before rows are bound. Rows with more than
 * three grid items get an arrow on the name that folds and unfolds the grid.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.PropertyItem;
import gnnt.MEBS.espot.m6.vo.response.CommodityPropertyQueryRepVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommodityPropertyListAdapter extends BaseListAdapter<CommodityPropertyQueryRepVO
        .CommodityProperty, CommodityPropertyListAdapter.CommodityPropertyViewHolder> {
    private Context mContext;
    /**
     * Receives both grid selections and text typed into input cells.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Keyed by breed property name; the value is the name taken as the current choice or input for
     * that property.
     */
    private Map<String, String> mPropertyMap;

    public CommodityPropertyListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public CommodityPropertyViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int
            viewType) {
        View view = layoutInflater.inflate(R.layout.item_commodity_property_list, null);
        CommodityPropertyViewHolder viewHolder = new CommodityPropertyViewHolder(view);
        viewHolder.tvName = (TextView) view.findViewById(R.id.tv_property_name);
        viewHolder.gvProperties = (GridView) view.findViewById(R.id.gv_properties);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CommodityPropertyViewHolder holder, int position, int viewType) {
        final CommodityPropertyQueryRepVO.CommodityProperty commodityProperty = mDataList.get(position);
        // A null entry returns before any view is set.
        if (null == commodityProperty) {
            return;
        }
        holder.tvName.setText(commodityProperty.getBreedPropertyName());
        // Without property data only the name is set, and the grid gets no new adapter on this
        // bind.
        if (null == commodityProperty.getPropertyList() || null == commodityProperty.getPropertyList()
                .getPropertyInfoList()) {
            return;
        }
        // The default item is always at index 0, so grid position p above 0 maps to property info
        // p - 1.
        PropertyItem itemDefault = new PropertyItem();
        String propertyName = mPropertyMap.get(commodityProperty.getBreedPropertyName());
        // Set to unfold before setDataList below, so every item shows at first.
        final CommodityPropertyAdapter adapter = new CommodityPropertyAdapter(mContext);
        holder.gvProperties.setAdapter(adapter);
        adapter.setUnfold(true);
        // Only "Y" gives the checked "all" entry; otherwise the default item carries the map
        // value, and becomes an input cell in CommodityPropertyAdapter when the flag is "N".
        if ("Y".equals(commodityProperty.getIsValueDictionary())) {
            itemDefault.setValue(mContext.getString(R.string.sift_all));
            itemDefault.setChecked(true);
        } else {
            itemDefault.setValue(propertyName);
            itemDefault.setIsValueDictionary(commodityProperty.getIsValueDictionary());
            itemDefault.setInputType(commodityProperty.getSupportedInputType());
            itemDefault.setBreedPropertyName(commodityProperty.getBreedPropertyName());
            adapter.setOnEnsureInputListener(new CommodityPropertyAdapter.OnEnsureInputListener() {
                @Override
                public void onEnsure(String text) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onClick(commodityProperty.getBreedPropertyName(), text);
                    }
                }
            });
        }
        final List<PropertyItem> propertyList = new ArrayList<>();
        propertyList.add(itemDefault);
        List<CommodityPropertyQueryRepVO.PropertyInfo> propertyInfoList = commodityProperty.getPropertyList()
                .getPropertyInfoList();
        // Example: the map holds "B" and the infos are "A", "B"; the list becomes default, A,
        // B(checked), and the default is unchecked. If several names match, each is checked.
        for (int i = 0; i < propertyInfoList.size(); i++) {
            PropertyItem item = new PropertyItem();
            String curPropertyName = propertyInfoList.get(i).getCommodityPropertyName();
            item.setValue(curPropertyName);
            if (curPropertyName.equals(propertyName)) {
                item.setChecked(true);
                itemDefault.setChecked(false);
            }
            propertyList.add(item);
        }
        adapter.setDataList(propertyList);
        // The count includes the default item, so three infos plus the default (4) are enough to
        // show the arrow; the up icon matches the unfolded start.
        if (propertyList.size() > 3) {
            holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R
                    .drawable.ic_sort_common_up), null);
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is set for the state being entered, then the flag flips and the
                    // same list is sliced again, so check marks survive folding.
                    if (adapter.isUnfold()) {
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(mContext, R.drawable.ic_sort_common_down), null);
                    } else {
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(mContext, R.drawable.ic_sort_common_up), null);
                    }
                    adapter.setUnfold(!adapter.isUnfold());
                    adapter.setDataList(propertyList);
                }
            });
        } else {
            holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // All of this row's items, checked flags included, live in propertyList, which this
        // listener and the fold toggle share.
        holder.gvProperties.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored for "N" properties, whose values come only through the input
                // dialog.
                if (TextUtils.equals(commodityProperty.getIsValueDictionary(), "N")) {
                    return;
                }
                // Single choice: the tapped item is checked, every other one unchecked, and the
                // grid is refreshed from the list.
                propertyList.get(position).setChecked(true);
                for (int i = 0; i < propertyList.size(); i++) {
                    if (i != position) {
                        propertyList.get(i).setChecked(false);
                    }
                }
                adapter.setDataList(propertyList);
                if (null != onItemClickListener) {
                    String commodityPropertyName;
                    // Example: position 0 reports null; position 2 reports the name of property
                    // info 1. Folding keeps the first items in place, so positions still line up.
                    if (position == 0) {
                        commodityPropertyName = null;
                    } else {
                        commodityPropertyName = commodityProperty.getPropertyList()
                                .getPropertyInfoList().get(position - 1).getCommodityPropertyName();
                    }
                    onItemClickListener.onClick(commodityProperty.getBreedPropertyName(), commodityPropertyName);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDefaultProperty(Map<String, String> propertyMap) {
        mPropertyMap = propertyMap;
    }

    class CommodityPropertyViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvName;
        GridView gvProperties;

        public CommodityPropertyViewHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * propertyName is null when the default item is chosen, or the typed text for input cells.
     */
    public interface OnItemClickListener {
        void onClick(String breedPropertyName, String propertyName);
    }
}
