/*
 * Lists order templates, optionally mixed with group header rows, and passes delete and edit taps
 * on template rows to a listener. Each item's isGroup flag picks the view type, which chooses
 * between two layouts in onCreateViewHolder and between two binding paths in onBindViewHolder.
 * Template rows turn coded fields into strings and label drawables, while group rows show only the
 * group name. The enableAction and enableGroup flags are fixed at construction. They decide
 * whether the edit and delete buttons are shown and whether a second view type is declared.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.espot.m6.vo.response.TemplateRepVO;

public class OrderTemplateAdapter extends BaseListAdapter<TemplateRepVO.TemplateInfo, OrderTemplateAdapter.OrderTemplateHolder> {
    /**
     * View type codes returned by getItemViewType; the adapter hands them back to
     * onCreateViewHolder and onBindViewHolder to pick the layout and the binding path.
     */
    public static final int TYPE_TEMPLATE = 0;
    public static final int TYPE_GROUP = 1;
    private boolean mEnableGroup = false;
    private boolean mEnableAction = false;
    private OnButtonClickListener onButtonClickListener;

    /**
     * Grouping is off with this constructor, so getViewTypeCount declares one type.
     */
    public OrderTemplateAdapter(Context context, boolean enableAction) {
        this(context, enableAction, false);
    }

    public OrderTemplateAdapter(Context context, boolean enableAction, boolean enableGroup) {
        super(context);
        mEnableAction = enableAction;
        mEnableGroup = enableGroup;
    }

    @Override
    public OrderTemplateHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        OrderTemplateHolder viewHolder;
        if (viewType == TYPE_TEMPLATE) {
            // Inflated against the parent without attaching, so the row keeps the layout params
            // from its XML and the list adds the view itself.
            View view = inflater.inflate(R.layout.item_order_template, parent, false);
            viewHolder = new OrderTemplateHolder(view);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_template_title);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_template_name);
            viewHolder.tvTradeType = (TextView) view.findViewById(R.id.tv_template_trade_type);
            viewHolder.tvTemplateId = (TextView) view.findViewById(R.id.tv_template_id);
            viewHolder.tvPrice = (TextView) view.findViewById(R.id.tv_template_price);
            viewHolder.tvNumber = (TextView) view.findViewById(R.id.tv_template_number);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.tv_template_date);
            viewHolder.tvSettlementType = (TextView) view.findViewById(R.id.tv_template_settlement_type);
            viewHolder.tvDelete = (TextView) view.findViewById(R.id.tv_template_delete);
            viewHolder.tvEditor = (TextView) view.findViewById(R.id.tv_template_editor);
            // Buttons are only switched to visible here and never hidden, so with actions off they
            // keep the visibility the layout gives them. Because this runs at creation rather than
            // at bind, the choice holds for every reuse of the row.
            if (mEnableAction) {
                viewHolder.tvEditor.setVisibility(View.VISIBLE);
                viewHolder.tvDelete.setVisibility(View.VISIBLE);
            }
        } else {
            View view = inflater.inflate(R.layout.item_order_template_group, parent, false);
            viewHolder = new OrderTemplateHolder(view);
            // A group holder fills only tvName; every other field stays null, which is why binding
            // must follow the same viewType branch.
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_template_group_name);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderTemplateHolder holder, final int position, int viewType) {
        final TemplateRepVO.TemplateInfo item = getItem(position);
        if (viewType == TYPE_TEMPLATE) {
            holder.tvTemplateId.setText(item.getID());
            holder.tvTitle.setText(item.getTitle());
            holder.tvName.setText(item.getCommodityName());
            holder.tvPrice.setText(getFormatResult(item.getPrice(), Format.YUAN));
            holder.tvNumber.setText(item.getQuantity());
            // Period "-1" shows the long-term text; any other value, e.g. "24", is placed into the
            // hours format string as given.
            if ("-1".equals(item.getPeriod())) {
                holder.tvDate.setText(R.string.template_date_long_time);
            } else {
                holder.tvDate.setText(holder.tvDate.getResources().getString(R.string.template_date_hours, item.getPeriod()));
            }

            holder.tvTradeType.setText(item.getBuyOrSellString());
            // BuyOrSell "1" gets the buy label; every other value, null included, gets the sell
            // label.
            if ("1".equals(item.getBuyOrSell())) {
                holder.tvTradeType.setBackgroundResource(R.drawable.ic_label_buy);
            } else {
                holder.tvTradeType.setBackgroundResource(R.drawable.ic_label_sell);
            }
            // Type "0" means agreement settlement, and anything else means self settlement.
            if ("0".equals(item.getType())) {
                holder.tvSettlementType.setText(R.string.template_type_agreement);
            } else {
                holder.tvSettlementType.setText(R.string.template_type_self);
            }
            // Listeners are replaced on every bind so that a recycled row reports its current
            // position. The null check makes taps before setOnButtonClickListener do nothing.
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null)
                        onButtonClickListener.onDeleteClick(position);
                }
            });
            holder.tvEditor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null)
                        onButtonClickListener.onEditorClick(position);
                }
            });
        } else {
            holder.tvName.setText(item.getGroupName());
        }


    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types are declared only when grouping is on.
        return mEnableGroup ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the raw list, so position must be a valid index into mDataList.
        if (mDataList.get(position).isGroup()) {
            return TYPE_GROUP;
        }
        return TYPE_TEMPLATE;
    }

    /**
     * May be set or replaced at any time, because the bound click handlers read this field when
     * tapped, not when bound.
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    class OrderTemplateHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvTemplateId;
        TextView tvTitle;
        TextView tvName;
        TextView tvTradeType;
        TextView tvPrice;
        TextView tvNumber;
        TextView tvDate;
        TextView tvSettlementType;
        TextView tvDelete;
        TextView tvEditor;

        public OrderTemplateHolder(View holderView) {
            super(holderView);
        }
    }

    public interface OnButtonClickListener {
        void onDeleteClick(int position);

        void onEditorClick(int position);
    }
}
