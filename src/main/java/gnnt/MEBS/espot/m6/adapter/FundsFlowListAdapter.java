/*
 * Shows fund flow records, one row per FundFlowInfo, with the amount coloured and signed by fund
 * direction. Views are found once in onCreateViewHolder and kept in FundsFlowViewHolder.
 * onBindViewHolder formats each field through getFormatResult, using Format.YUAN for money and
 * Format.NONE for the rest. The stored context is used only to look up colour resources during
 * binding.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.espot.m6.vo.response.FundFlowQueryRepVO;

public class FundsFlowListAdapter extends BaseListAdapter<FundFlowQueryRepVO.FundFlowInfo, FundsFlowListAdapter.FundsFlowViewHolder> {
    private Context mContext;

    public FundsFlowListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public FundsFlowViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.item_funds_flow, null);
        FundsFlowViewHolder viewHolder = new FundsFlowViewHolder(view);
        viewHolder.tvFlowId = (TextView) view.findViewById(R.id.tv_flow_id);
        viewHolder.tvContractNo = (TextView) view.findViewById(R.id.tv_contract_no);
        viewHolder.tvBusinessName = (TextView) view.findViewById(R.id.tv_business_name);
        viewHolder.tvAccrual = (TextView) view.findViewById(R.id.tv_accrual);
        viewHolder.tvBalance = (TextView) view.findViewById(R.id.tv_balance);
        viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FundsFlowViewHolder viewHolder, int position, int type) {
        FundFlowQueryRepVO.FundFlowInfo fundFlowInfo = mDataList.get(position);
        // The flow number is converted to Integer before formatting, while the other text fields
        // are passed on as their getters return them.
        viewHolder.tvFlowId.setText(getFormatResult(Integer.valueOf(fundFlowInfo.getFlowNo()), Format.NONE));
        viewHolder.tvContractNo.setText(getFormatResult(fundFlowInfo.getContractNo(), Format.NONE));
        viewHolder.tvBusinessName.setText(getFormatResult(fundFlowInfo.getBusinessNo(), Format.NONE));
        TextView tvAccrual = viewHolder.tvAccrual;
        // Direction "D" is shown green with the accrual negated, e.g. an accrual of 50 is
        // formatted as -50. "C" is red, and any other value is black; both of those keep the
        // accrual unchanged. equals is called on the literal, so a null direction falls through to
        // black without throwing.
        if ("D".equals(fundFlowInfo.getFundDirection())) {
            tvAccrual.setTextColor(mContext.getResources().getColor(R.color.state_green));
            tvAccrual.setText(getFormatResult(-fundFlowInfo.getAccrual(), Format.YUAN));
        } else {
            if ("C".equals(fundFlowInfo.getFundDirection())) {
                tvAccrual.setTextColor(mContext.getResources().getColor(R.color.state_red));
            } else {
                tvAccrual.setTextColor(mContext.getResources().getColor(R.color.text_black));
            }
            // Shared by the "C" branch and the fallback branch, so only "D" ever flips the sign.
            tvAccrual.setText(getFormatResult(fundFlowInfo.getAccrual(), Format.YUAN));
        }
        // Balance gets no sign or colour change, whatever the direction.
        viewHolder.tvBalance.setText(getFormatResult(fundFlowInfo.getBalance(), Format.YUAN));
        viewHolder.tvTime.setText(getFormatResult(fundFlowInfo.getTime(), Format.NONE));

    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions, so they are not stable across changes to the list.
        return position;
    }

    class FundsFlowViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvFlowId;
        TextView tvContractNo;
        TextView tvBusinessName;
        TextView tvAccrual;
        TextView tvBalance;
        TextView tvTime;

        public FundsFlowViewHolder(View holderView) {
            super(holderView);
        }
    }
}
