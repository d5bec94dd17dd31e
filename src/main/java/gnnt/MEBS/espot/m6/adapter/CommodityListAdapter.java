/*
 * Lists commodity entrusts, each with a picture, title, remaining quantity, price and effective
 * time, plus trade and bargain buttons. onBindViewHolder loads the image through the shared image
 * loader and hides both buttons on the logged-in dealer's own entries. On other entries it chooses
 * the buttons by trade way, then attaches click handlers. A trade click gathers the entry's fields
 * into an OrderInfo for the order listener. Bargain and row clicks pass the entrust number
 * together with the buy/sell code or the dealer ID.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.util.StateUtil;
import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.espot.m6.vo.OrderInfo;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.response.CommodityEntrustQueryRepVO;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.imageloader.ImageLoaderOptions;

public class CommodityListAdapter extends BaseListAdapter<CommodityEntrustQueryRepVO.CommodityEntrustInfo, CommodityListAdapter.CommodityViewHolder> {

    private Context mContext;
    /**
     * Shared loader instance. mOptions supplies the placeholder image and a disk cache folder
     * named under the loader's default cache path.
     */
    private GnntImageLoader mImageLoader;
    private ImageLoaderOptions mOptions;
    private CommodityListAdapter.OnOrderListener onOrderListener;
    private CommodityListAdapter.OnBargainListener onBargainListener;
    private CommodityListAdapter.OnItemClickListener onItemClickListener;

    public CommodityListAdapter(Context context) {
        super(context);
        mContext = context;
        mImageLoader = GnntImageLoader.getInstance();
        mOptions = new ImageLoaderOptions(context);
        mOptions.setDefaultImageRes(R.drawable.ic_default_img);
        mOptions.setCachePath(ImageLoaderOptions.getCachePath(context) + "espotM6Cache");
    }

    @Override
    public CommodityListAdapter.CommodityViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.item_commodity_list, null);
        CommodityViewHolder holder = new CommodityViewHolder(view);
        holder.imgPicture = (ImageView) view.findViewById(R.id.img_picture);
        holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
        holder.llTrade = (LinearLayout) view.findViewById(R.id.ll_trade);
        holder.llBargain = (LinearLayout) view.findViewById(R.id.ll_bargain);
        holder.tvName = (TextView) view.findViewById(R.id.tv_commodityName);
        holder.tvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
        holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CommodityListAdapter.CommodityViewHolder holder, int position, int type) {
        final CommodityEntrustQueryRepVO.CommodityEntrustInfo info = mDataList.get(position);
        // The URL is the global commodity image base URL joined with this entry's picture ID.
        String imgUrl = getImgUrl(info.getPictureID());
        mImageLoader.displayImage(holder.imgPicture, imgUrl, mOptions);
        holder.tvTitle.setText(getFormatResult(info.getEntrustTitle(), Format.NONE));

        // Stays true unless the entry's dealer ID equals the logged-in dealer's. When no user is
        // logged in, the buttons follow the trade way alone.
        boolean setVisibility = true;
        User user = UserService.getInstance().getUser();
        if (user != null) {
            if (user.getUserInfo().getDealerID().equals(info.getDealerID())) {
                holder.llTrade.setVisibility(View.GONE);
                holder.llBargain.setVisibility(View.GONE);
                setVisibility = false;
            }
        }
        if (setVisibility) {
            // Trade way 3 hides the trade button and trade way 1 hides the bargain button; any
            // other value, such as 2, shows both. The casts below rely on the trade button's first
            // child being the icon ImageView and its second the label TextView.
            if (info.getTradeWay() != 3) {
                holder.llTrade.setVisibility(View.VISIBLE);
                ((TextView) holder.llTrade.getChildAt(1)).setText(getFormatResult(StateUtil.getValueByID(StateUtil.BUY_SELL, info.getBuySell()), Format.NONE));
                // Buy/sell 1 shows the want-sell icon and 2 the want-buy icon. Any other value
                // leaves whatever icon the recycled row last had.
                if (info.getBuySell() == 1) {
                    ((ImageView) holder.llTrade.getChildAt(0)).setImageResource(R.drawable.ic_want_sell);
                } else if (info.getBuySell() == 2) {
                    ((ImageView) holder.llTrade.getChildAt(0)).setImageResource(R.drawable.ic_want_buy);
                }
            } else {
                holder.llTrade.setVisibility(View.GONE);
            }
            if (info.getTradeWay() != 1) {
                holder.llBargain.setVisibility(View.VISIBLE);
            } else {
                holder.llBargain.setVisibility(View.GONE);
            }
        }
        holder.tvName.setText(getFormatResult(info.getBreedName(), Format.NONE));
        // Shows the quantity still open, which is quantity minus traded quantity. For example 100
        // and 30 give 70, formatted with two decimals and followed by the unit in brackets.
        holder.tvQuantity.setText(getFormatResult(info.getQuantity() - info.getTradeQuantity(), Format.DOUBLE2) + "(" + getFormatResult(info.getUnit(), Format.NONE) + ")");
        holder.tvPrice.setText(getFormatResult(info.getPrice(), Format.YUAN));
        holder.tvTime.setText(getFormatResult(info.getEffectiveTime(), Format.NONE));
        // Handlers are replaced on every bind and capture this row's info. Each one checks its
        // listener at click time.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(info.getEntrustNo(), info.getDealerID());
                }
            }
        });
        holder.llTrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOrderListener != null) {
                    // OrderInfo is built only on click, from the info captured at bind time. The
                    // price is passed as text, number gets the full quantity and traceNumber gets
                    // the remaining quantity.
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setOrderId(info.getEntrustNo());
                    orderInfo.setCommodityName(info.getBreedName());
                    orderInfo.setPrice(String.valueOf(info.getPrice()));
                    orderInfo.setUnit(info.getUnit());
                    orderInfo.setNumber(info.getQuantity());
                    orderInfo.setMinNumber(info.getMinOrderQty());
                    orderInfo.setTradeUnit(info.getTradeUnit());
                    orderInfo.setTraceNumber(info.getQuantity() - info.getTradeQuantity());
                    orderInfo.setBuyOrSell(info.getBuySell());
                    orderInfo.setSellBill(info.getSellBill());
                    orderInfo.setTradeMode(info.getTradeMode());
                    onOrderListener.onOrder(orderInfo);
                }
            }
        });
        holder.llBargain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBargainListener != null) {
                    // Passes the entry's buy/sell code along with its entrust number.
                    onBargainListener.onBargain(info.getEntrustNo(),info.getBuySell());
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends the picture ID to the base URL after an "&"; by Java string concatenation, a null
     * picture ID becomes the text "null".
     */
    private String getImgUrl(String pictureID) {
        return MemoryData.getInstance().getCommodityImageUrl() + "&" + pictureID;
    }

    public void setOnOrderListener(CommodityListAdapter.OnOrderListener onOrderListener) {
        this.onOrderListener = onOrderListener;
    }

    public void setOnBargainListener(CommodityListAdapter.OnBargainListener onBargainListener) {
        this.onBargainListener = onBargainListener;
    }

    public void setOnItemClickListener(CommodityListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnOrderListener {
        void onOrder(OrderInfo orderInfo);
    }

    public interface OnBargainListener {
        void onBargain(String entrustNo, int buySell);
    }

    public interface OnItemClickListener {
        void onClick(String entrustNo, String dealerID);
    }

    /**
     * Caches the picture, text fields and the two button containers, which onBindViewHolder shows
     * or hides per entry.
     */
    class CommodityViewHolder extends ViewHolderAdapter.ViewHolder {

        ImageView imgPicture;
        TextView tvTitle;
        LinearLayout llTrade;
        LinearLayout llBargain;
        TextView tvName;
        TextView tvQuantity;
        TextView tvPrice;
        TextView tvTime;

        public CommodityViewHolder(View view) {
            super(view);
        }
    }
}
