/*
 * Lists bargain records and exposes row actions through four optional callbacks. The constructor
 * stores whether the list is current or historical and reads the logged-in dealer ID once.
 * onBindViewHolder uses that ID to decide which action buttons a pending record shows, colours the
 * state text and attaches click handlers. Each handler reads its listener field at click time and
 * does nothing if the field is unset, so listeners may be registered after rows have been bound.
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
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.util.StateUtil;
import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.response.BargainQueryRepVO;

public class BargainManageListAdapter extends BaseListAdapter<BargainQueryRepVO.BargainInfo, BargainManageListAdapter.BargainInfoViewHolder> {

    /**
     * Kept separately from the base class's context and used here for colour lookups.
     */
    private Context mContext;
    /**
     * Opaque flag given at construction and passed back unchanged to the item click listener.
     */
    private short mCurOrHis;
    /**
     * Logged-in dealer ID, read once in the constructor. It stays null when no user or no user
     * info was available at that moment, and it does not follow a later login.
     */
    private String mDealerID;

    private BargainManageListAdapter.OnItemClickListener onItemClickListener;
    private BargainManageListAdapter.OnCancelListener onCancelListener;
    private BargainManageListAdapter.OnAgreeListener onAgreeListener;
    private BargainManageListAdapter.OnRefuseListener onRefuseListener;

    public BargainManageListAdapter(Context context, short curOrHis) {
        super(context);
        mContext = context;
        mCurOrHis = curOrHis;
        User user = UserService.getInstance().getUser();
        if (user != null && user.getUserInfo() != null) {
            mDealerID = user.getUserInfo().getDealerID();
        }
    }

    @Override
    public BargainManageListAdapter.BargainInfoViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.item_bragain_manage, null);
        BargainManageListAdapter.BargainInfoViewHolder holder = new BargainManageListAdapter.BargainInfoViewHolder(view);
        holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
        holder.tvCommName = (TextView) view.findViewById(R.id.tv_comm_name);
        holder.tvNumber = (TextView) view.findViewById(R.id.tv_number);
        holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
        holder.tvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
        holder.tvDeliveryType = (TextView) view.findViewById(R.id.tv_delivery_type);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        holder.tvState = (TextView) view.findViewById(R.id.tv_state);
        holder.llCancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
        holder.llAgree = (LinearLayout) view.findViewById(R.id.ll_agree);
        holder.llRefuse = (LinearLayout) view.findViewById(R.id.ll_refuse);
        return holder;
    }

    @Override
    public void onBindViewHolder(BargainManageListAdapter.BargainInfoViewHolder holder, int position, int type) {
        final BargainQueryRepVO.BargainInfo info = mDataList.get(position);
        // Every text field goes through getFormatResult, so a null or empty value shows as "--".
        holder.tvTitle.setText(getFormatResult(info.getEntrustTitle(), Format.NONE));
        holder.tvCommName.setText(getFormatResult(info.getCommName(), Format.NONE));
        holder.tvNumber.setText(getFormatResult(info.getBargainNo(), Format.NONE));
        holder.tvPrice.setText(getFormatResult(info.getPrice(), Format.YUAN));
        holder.tvQuantity.setText(getFormatResult(info.getQuantity(), Format.DOUBLE2));
        // Delivery type and bargain state codes are turned into labels through StateUtil lookup
        // tables before formatting.
        holder.tvDeliveryType.setText(getFormatResult(StateUtil.getValueByID(StateUtil.DELIVERY_TYPES, info.getDeliveryType()), Format.NONE));
        holder.tvTime.setText(getFormatResult(info.getTime(), Format.NONE));
        // Rows are recycled, so all three action buttons are hidden first and only the ones this
        // record needs are shown again.
        holder.llCancel.setVisibility(View.GONE);
        holder.llAgree.setVisibility(View.GONE);
        holder.llRefuse.setVisibility(View.GONE);
        short state = info.getBargainState();
        // In state 0 the text is orange, the record's own trader sees Cancel and any other dealer
        // sees Agree and Refuse. Other states show no buttons and differ only in colour: 1 is
        // green, 2 is red and anything else is gray.
        if (state == 0) {
            // Compares against the dealer ID captured at construction; if that ID is null, the
            // record is treated as another dealer's.
            if (info.getTraderID().equals(mDealerID)) {
                holder.llCancel.setVisibility(View.VISIBLE);
            } else {
                holder.llAgree.setVisibility(View.VISIBLE);
                holder.llRefuse.setVisibility(View.VISIBLE);
            }
            holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_orange));
        } else if (state == 1) {
            holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_green));
        } else if (state == 2) {
            holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_red));
        } else {
            holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_gray));
        }
        holder.tvState.setText(getFormatResult(StateUtil.getValueByID(StateUtil.BARGAIN_STATES, info.getBargainState()), Format.NONE));
        // Handlers are replaced on every bind and capture this position's info, so a recycled row
        // reports its current record, not a previous one.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(mCurOrHis, info.getBargainNo());
                }
            }
        });
        holder.llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel(info.getBargainNo());
                }
            }
        });
        holder.llAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAgreeListener != null) {
                    // Agree is the only action that also passes the commodity name.
                    onAgreeListener.onAgree(info.getBargainNo(), info.getCommName());
                }
            }
        });
        holder.llRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRefuseListener != null) {
                    onRefuseListener.onRefuse(info.getBargainNo());
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(BargainManageListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCancelListener(BargainManageListAdapter.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void setOnAgreeListener(BargainManageListAdapter.OnAgreeListener onAgreeListener) {
        this.onAgreeListener = onAgreeListener;
    }

    public void setOnRefuseListener(BargainManageListAdapter.OnRefuseListener onRefuseListener) {
        this.onRefuseListener = onRefuseListener;
    }

    /**
     * Receives the curOrHis flag given to the constructor along with the bargain number of the
     * clicked row.
     */
    public interface OnItemClickListener {
        void onClick(short curOrHis, String bargainNo);
    }

    public interface OnCancelListener {
        void onCancel(String bargainNo);
    }

    public interface OnAgreeListener {
        void onAgree(String bargainNo, String commName);
    }

    public interface OnRefuseListener {
        void onRefuse(String bargainNo);
    }

    /**
     * Caches the row's text fields and the three action containers, which onBindViewHolder shows
     * or hides per record.
     */
    class BargainInfoViewHolder extends ViewHolderAdapter.ViewHolder {

        TextView tvTitle;
        TextView tvCommName;
        TextView tvNumber;
        TextView tvPrice;
        TextView tvQuantity;
        TextView tvDeliveryType;
        TextView tvTime;
        TextView tvState;
        LinearLayout llCancel;
        LinearLayout llAgree;
        LinearLayout llRefuse;

        public BargainInfoViewHolder(View view) {
            super(view);
        }
    }
}
