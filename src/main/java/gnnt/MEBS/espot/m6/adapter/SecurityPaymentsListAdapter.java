/*
 * Shows a list of subscription records, one row per SubscriptionInfo in the inherited mDataList,
 * with flow number, business name, accrual, balance and time. onCreateViewHolder inflates a row
 * and caches its five TextViews in the holder. onBindViewHolder then fills them for a position,
 * formatting the two money fields with Format.YUAN and the rest with Format.NONE. It also colours
 * the business name after comparing it with a string resource.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.espot.m6.vo.response.SubscriptionQueryRepVO;

public class SecurityPaymentsListAdapter extends BaseListAdapter<SubscriptionQueryRepVO.SubscriptionInfo,
        SecurityPaymentsListAdapter.SecurityPaymentsViewHolder> {
    /**
     * Kept for the resource lookups in onBindViewHolder: the comparison string and the two
     * colours.
     */
    private Context mContext;

    public SecurityPaymentsListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public SecurityPaymentsViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent,
                                                         int viewType) {
        View view = layoutInflater.inflate(R.layout.item_security_payments, null);
        SecurityPaymentsViewHolder viewHolder = new SecurityPaymentsViewHolder(view);
        viewHolder.tvFlowId = (TextView) view.findViewById(R.id.tv_flow_id);
        viewHolder.tvBusinessName = (TextView) view.findViewById(R.id.tv_business_name);
        viewHolder.tvAccrual = (TextView) view.findViewById(R.id.tv_accrual);
        viewHolder.tvBalance = (TextView) view.findViewById(R.id.tv_balance);
        viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SecurityPaymentsViewHolder holder, int position, int viewType) {
        SubscriptionQueryRepVO.SubscriptionInfo info = mDataList.get(position);
        holder.tvFlowId.setText(getFormatResult(info.getFlowNo(), Format.NONE));
        holder.tvBusinessName.setText(getFormatResult(info.getBusinessName(), Format.NONE));
        // Both branches set a colour because a recycled row keeps the colour from its last bind.
        // The business name must be non-null here, since equals is called on it.
        if (info.getBusinessName().equals(mContext.getString(R.string.security_shift_to))) {
            holder.tvBusinessName.setTextColor(ContextCompat.getColor(mContext,R.color.state_pink));
        }else {
            holder.tvBusinessName.setTextColor(ContextCompat.getColor(mContext,R.color.state_blue));
        }
        holder.tvAccrual.setText(getFormatResult(info.getAccrual(), Format.YUAN));
        holder.tvBalance.setText(getFormatResult(info.getBalance(), Format.YUAN));
        holder.tvTime.setText(getFormatResult(info.getTime(), Format.NONE));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the five row views found once at creation, so binding a recycled row needs no further
     * findViewById calls.
     */
    class SecurityPaymentsViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvFlowId;
        TextView tvBusinessName;
        TextView tvAccrual;
        TextView tvBalance;
        TextView tvTime;

        public SecurityPaymentsViewHolder(View rootView) {
            super(rootView);
        }
    }
}
