/*
 * Binds EntrustInfo records to entrust cards. Each field goes through getFormatResult with a
 * Format kind, and delivery type and state ids are first turned into text with StateUtil tables.
 * State 2 is colored green, state 3 gray and every other state orange, and only states 0 and 1
 * show the cancel area and its divider. Tapping the card passes the entrust number to
 * OnItemClickListener, tapping the cancel area passes it to OnCancelListener, and both listeners
 * are read at click time, so setting them after binding still works.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.util.StateUtil;
import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.espot.m6.vo.response.EntrustQueryRepVO;

public class EntrustManageListAdapter extends BaseListAdapter<EntrustQueryRepVO.EntrustInfo,
        EntrustManageListAdapter.EntrustManageViewHolder> {
    private Context mContext;
    /**
     * May be null, in which case card taps do nothing.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * May be null, in which case taps on the cancel area do nothing.
     */
    private OnCancelListener onCancelListener;

    public EntrustManageListAdapter(Context context) {
        super(context);
        mContext = context;

    }

    @Override
    public EntrustManageViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int
            viewType) {
        View view = layoutInflater.inflate(R.layout.item_entrust_manage, null);
        EntrustManageViewHolder viewHolder = new EntrustManageViewHolder(view);
        viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.tvCommName = (TextView) view.findViewById(R.id.tv_comm_name);
        viewHolder.tvEntrustNo = (TextView) view.findViewById(R.id.tv_entrust_no);
        viewHolder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
        viewHolder.tvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
        viewHolder.tvAlreadyTrade = (TextView) view.findViewById(R.id.tv_already_trade);
        viewHolder.tvDeliveryType = (TextView) view.findViewById(R.id.tv_delivery_type);
        viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        viewHolder.tvState = (TextView) view.findViewById(R.id.tv_state);
        viewHolder.tvBuySellHint = (TextView) view.findViewById(R.id.tv_buy_sell_hint);
        viewHolder.llCancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
        viewHolder.divider = view.findViewById(R.id.divider);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EntrustManageViewHolder holder, int position, int viewType) {
        final EntrustQueryRepVO.EntrustInfo entrustInfo = mDataList.get(position);
        holder.tvTitle.setText(getFormatResult(entrustInfo.getEntrustTitle(), Format.NONE));
        holder.tvCommName.setText(getFormatResult(entrustInfo.getCommName(), Format.NONE));
        holder.tvEntrustNo.setText(getFormatResult(entrustInfo.getEntrustNo(), Format.NONE));
        holder.tvPrice.setText(getFormatResult(entrustInfo.getPrice(), Format.YUAN));
        holder.tvQuantity.setText(getFormatResult(entrustInfo.getQuantity(), Format.DOUBLE2));
        holder.tvAlreadyTrade.setText(getFormatResult(entrustInfo.getTradeQuantity(), Format.DOUBLE2));
        // The delivery type id is looked up in StateUtil.DELIVERY_TYPES, and the resulting text is
        // what gets formatted.
        holder.tvDeliveryType.setText(getFormatResult(StateUtil.getValueByID(StateUtil.DELIVERY_TYPES, entrustInfo
                .getDeliveryType()), Format.NONE));
        holder.tvTime.setText(getFormatResult(entrustInfo.getEntrustTime(), Format.NONE));
        // The state id is turned into text through StateUtil.ENTRUST_STATES; the raw id is still
        // used below for color and the cancel area.
        holder.tvState.setText(getFormatResult(StateUtil.getValueByID(StateUtil.ENTRUST_STATES, entrustInfo
                .getEntrustState()), Format.NONE));
        // Hidden on every bind so that their visibility depends only on this entry's state, set in
        // the switch below.
        holder.llCancel.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        // 1 is buy and 2 is sell; any other value leaves the label's text and background as they
        // were.
        if (entrustInfo.getBuySell() == 1) {
            holder.tvBuySellHint.setText("买");
            holder.tvBuySellHint.setBackgroundResource(R.drawable.ic_label_buy);
        } else if (entrustInfo.getBuySell() == 2){
            holder.tvBuySellHint.setText("卖");
            holder.tvBuySellHint.setBackgroundResource(R.drawable.ic_label_sell);
        }
        // Example: state 1 turns orange and shows cancel; state 4 turns orange without cancel;
        // state 2 turns green without cancel.
        switch (entrustInfo.getEntrustState()) {
            case 2:
                holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_green));
                break;
            case 3:
                holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_gray));
                break;
            default:
                holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_orange));
                if (entrustInfo.getEntrustState() == 0 || entrustInfo.getEntrustState() == 1) {
                    holder.llCancel.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.VISIBLE);
                }
                break;
        }
        // The listener is set again on each bind, so it holds the entry most recently bound to
        // this card.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onClick(entrustInfo.getEntrustNo());
                }
            }
        });
        // Set even while the area is hidden; it only receives taps in states 0 and 1, when the
        // area is visible.
        holder.llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onCancelListener) {
                    onCancelListener.onCancel(entrustInfo.getEntrustNo());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class EntrustManageViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvTitle;
        TextView tvCommName;
        TextView tvEntrustNo;
        TextView tvPrice;
        TextView tvQuantity;
        TextView tvAlreadyTrade;
        TextView tvDeliveryType;
        TextView tvTime;
        TextView tvState;
        TextView tvBuySellHint;
        LinearLayout llCancel;
        View divider;

        public EntrustManageViewHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * Receives the entrust number of the tapped card.
     */
    public interface OnItemClickListener {
        void onClick(String entrustNo);
    }

    /**
     * Receives the entrust number whose cancel area was tapped.
     */
    public interface OnCancelListener {
        void onCancel(String entrustNo);
    }
}
