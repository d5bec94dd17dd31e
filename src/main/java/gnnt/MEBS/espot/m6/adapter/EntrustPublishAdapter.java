/*
 * Binds a list of string maps, one per delivery note, to the rows of a selection list.
 * onCreateViewHolder inflates the row layout once and caches its seven TextViews in MyViewHolder.
 * onBindViewHolder then copies fixed map keys into those views for each position, so a reused row
 * only needs new text.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;

import java.util.Map;

/**
 * Each data item is a Map whose keys must match the strings read in onBindViewHolder; a key absent
 * from the map gives null from get.
 */
public class EntrustPublishAdapter extends BaseListAdapter<Map<String, String>, EntrustPublishAdapter.MyViewHolder> {


    public EntrustPublishAdapter(Context context) {
        super(context);
    }

    @Override
    public EntrustPublishAdapter.MyViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params declared on the row's root element are
        // not applied; the child views are looked up here once and reused on every bind.
        View view = inflater.inflate(R.layout.item_entrust_publish_delivery_note_select, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        viewHolder.commodity = (TextView) view.findViewById(R.id.tv_entrust_publish_delivery_note_commodity);
        viewHolder.commodityCount = (TextView) view.findViewById(R.id.tv_entrust_publish_delivery_note_commodity_count);
        viewHolder.propertyInfo = (TextView) view.findViewById(R.id.tv_entrust_publish_delivery_note_property_info);
        viewHolder.number = (TextView) view.findViewById(R.id.tv_entrust_publish_delivery_note_number);
        viewHolder.rawNumber = (TextView) view.findViewById(R.id.tv_entrust_publish_delivery_note_raw_number);
        viewHolder.warehouseName = (TextView) view.findViewById(R.id.warehouse_name);
        viewHolder.warehouseType = (TextView) view.findViewById(R.id.warehouse_type);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EntrustPublishAdapter.MyViewHolder viewHolder, int position, int itemViewType) {
        Map<String, String> item = mDataList.get(position);

        viewHolder.commodity.setText(item.get("commodity"));
        // The mapping crosses over: the rawNumber view shows "storedId" while the number view
        // below shows "id".
        viewHolder.rawNumber.setText(item.get("storedId"));
        viewHolder.number.setText(item.get("id"));
        viewHolder.commodityCount.setText(item.get("commodityCount"));
        viewHolder.propertyInfo.setText(item.get("propertyInfo"));
        viewHolder.warehouseName.setText(item.get("warehouseName"));
        viewHolder.warehouseType.setText(item.get("warehouseType"));
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it names a row slot rather than a particular note and
        // changes when the list is reordered.
        return position;
    }

    public class MyViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView commodity;
        TextView commodityCount;
        TextView propertyInfo;
        TextView number;
        TextView rawNumber;
        TextView warehouseName;
        TextView warehouseType;

        public MyViewHolder(View holderView) {
            super(holderView);
        }
    }
}
