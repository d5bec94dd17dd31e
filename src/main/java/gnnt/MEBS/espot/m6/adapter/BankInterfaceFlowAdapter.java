/*
 * Shows a list of bank fund transfer records, one row per FundsRecordsInfo held in the inherited
 * data list. onCreateViewHolder inflates the row layout and caches its eight text views in a
 * holder, and onBindViewHolder fills them: the numeric status becomes a label, the bank code
 * becomes a bank name and the category becomes coloured text. Bank names come from the list passed
 * to setBankList. Until that list is set, rows show an empty bank name. Later changes to the list
 * show up only when rows are bound again.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.response.BankQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.FundsRecordsRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.List;

public class BankInterfaceFlowAdapter extends BaseListAdapter<FundsRecordsRepVO.FundsRecordsInfo, BankInterfaceFlowAdapter.BankFundsFlowViewHolder> {

    /**
     * Banks used to turn a record's bank code into a display name; null until setBankList is
     * called, in which case every row shows an empty bank name.
     */
    private List<BankQueryRepVO.Bank> mBankList;

    public BankInterfaceFlowAdapter(Context context) {
        super(context);
    }

    @Override
    public BankFundsFlowViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        // Passing the parent with attachToRoot false lets the row layout's own layout parameters
        // apply while leaving attachment to the list.
        View view = inflater.inflate(R.layout.item_bank_funds_flow, parent, false);
        BankFundsFlowViewHolder holder = new BankFundsFlowViewHolder(view);
        holder.tvRecordFlowId = (TextView) view.findViewById(R.id.tv_bank_interface_record_flow_id);
        holder.tvMarketFlowId = (TextView) view.findViewById(R.id.tv_bank_interface_market_flow_id);
        holder.tvStatue = (TextView) view.findViewById(R.id.tv_bank_interface_statue);
        holder.tvBankName = (TextView) view.findViewById(R.id.tv_bank_interface_bank_name);
        holder.tvType = (TextView) view.findViewById(R.id.tv_bank_interface_type);
        holder.tvTradeMoney = (TextView) view.findViewById(R.id.tv_bank_interface_trade_money);
        holder.tvOther = (TextView) view.findViewById(R.id.tv_bank_interface_other);
        holder.tvDate = (TextView) view.findViewById(R.id.tv_bank_interface_date);
        return holder;
    }

    @Override
    public void onBindViewHolder(BankFundsFlowViewHolder holder, int position, int type) {
        FundsRecordsRepVO.FundsRecordsInfo info = mDataList.get(position);
        holder.tvRecordFlowId.setText(info.getRecordsNumber());
        holder.tvMarketFlowId.setText(info.getMarketNumber());
        holder.tvStatue.setText(statueCode2Nm(info.getStatue()));
        // An unknown or unset bank code yields an empty name rather than the code itself.
        holder.tvBankName.setText(getNameForBankList(info.getTBank()));
        setType(holder.tvType, info.getTCategory());
        holder.tvTradeMoney.setText(StrConvertTool.fmtDouble2(info.getMoney()));
        holder.tvOther.setText(info.getNote());
        holder.tvDate.setText(info.getDate());
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Keeps the caller's list reference rather than a copy; it is read each time a row is bound,
     * so rows already on screen change only after a rebind, for example through setDataList.
     */
    public void setBankList(List<BankQueryRepVO.Bank> bankList) {
        mBankList = bankList;
    }

    /**
     * Linear search for the first bank whose code equals bankID. TextUtils.equals treats two nulls
     * as equal, so a null bankID matches a bank whose code is null. Returns an empty string when
     * the list is null or no code matches.
     */
    private String getNameForBankList(String bankID) {
        if (mBankList != null) {
            for (BankQueryRepVO.Bank bank : mBankList) {
                if (TextUtils.equals(bank.getCode(), bankID)) {
                    return bank.getName();
                }
            }
        }
        return "";
    }
    /**
     * Maps the record status code to a fixed label. Codes 3 and 13 share the same label. Any code
     * other than 0 to 6 and 13 is shown as its decimal number, for example 9 becomes "9".
     */
    private String statueCode2Nm(int statueCode) {
        String statueName;
        if (statueCode == 0) {
            statueName = "成功";
        } else if (statueCode == 1) {
            statueName = "失败";
        } else if (statueCode == 2) {
            statueName = "处理中";
        } else if (statueCode == 3) {
            statueName = "待审核";
        } else if (statueCode == 4) {
            statueName = "待二次审核";
        } else if (statueCode == 5) {
            statueName = "银行返回空";
        } else if (statueCode == 6) {
            statueName = "银行返回错误";
        } else if (statueCode == 13) {
            statueName = "待审核";
        } else {
            statueName = Integer.toString(statueCode);
        }
        return statueName;
    }
    /**
     * Categories 0 and 1 use resource strings coloured red and blue. Every other category falls
     * back to getTypeString in black, so codes 2 to 5 get their own strings and an unknown code
     * such as 7 shows as "7".
     */
    private void setType(TextView view, short tCategory) {
        if (tCategory == 0) {
            // 转入
            view.setText(R.string.bank_interface_in);
            view.setTextColor(mContext.getResources().getColor(R.color.text_red));
        } else if (tCategory == 1) {
            // 转出
            view.setText(R.string.bank_interface_out);
            view.setTextColor(mContext.getResources().getColor(R.color.text_blue));
        } else {
            view.setText(getTypeString(tCategory));
            view.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
    }

    /**
     * Resolves a category code to text and returns the number itself for codes that have no string
     * resource.
     */
    private String getTypeString(short type) {
        String typeStr = "";
        switch (type) {
            case 0:
                typeStr = mContext.getString(R.string.bank_interface_in);// 转入
                break;
            case 1:
                typeStr = mContext.getString(R.string.bank_interface_out);// 转出
                break;
            case 2:
                typeStr = mContext.getString(R.string.bank_interface_flow_type_2);
                break;
            case 3:
                typeStr = mContext.getString(R.string.bank_interface_flow_type3);
                break;
            case 4:
                typeStr = mContext.getString(R.string.bank_interface_flow_type4);
                break;
            case 5:
                typeStr = mContext.getString(R.string.bank_interface_flow_type5);
                break;
            default:
                typeStr = String.valueOf(type);
                break;
        }
        return typeStr;
    }

    /**
     * Holds the row's text views, found once in onCreateViewHolder, so binding does not repeat the
     * lookups.
     */
    class BankFundsFlowViewHolder extends ViewHolderAdapter.ViewHolder {

        TextView tvRecordFlowId;
        TextView tvMarketFlowId;
        TextView tvStatue;
        TextView tvBankName;
        TextView tvType;
        TextView tvTradeMoney;
        TextView tvOther;
        TextView tvDate;

        public BankFundsFlowViewHolder(View view) {
            super(view);
        }
    }
}
