/*
 * Shows a list of stores, each row with name, number, contents, phone and a picture loaded through
 * GnntImageLoader. The constructor prepares one image option set, with its own cache folder and
 * placeholder drawable, and every bind reuses it. When a row has a phone, it shows a call button
 * whose click passes that phone to the caller's OnCallClickListener. A row without a phone shows
 * "--" and hides the button. Picture URLs are built from a base held in MemoryData.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.response.StoreQueryRepVO;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.imageloader.ImageLoaderOptions;

public class StoreListAdapter extends BaseListAdapter<StoreQueryRepVO.Store,
        ViewHolderAdapter.ViewHolder> {
    private GnntImageLoader mGnntImageLoader;
    private ImageLoaderOptions mImageLoaderOptions;
    private OnCallClickListener onCallClickListener;

    public StoreListAdapter(Context context) {
        super(context);
        this.mGnntImageLoader = GnntImageLoader.getInstance();
        mImageLoaderOptions = new ImageLoaderOptions(context);
        // Images are cached under the library's cache path with "espotM6Cache" appended directly
        // to it.
        mImageLoaderOptions.setCachePath(ImageLoaderOptions.getCachePath(context) + "espotM6Cache");
        mImageLoaderOptions.setDefaultImageRes(R.drawable.ic_default_img);
    }

    @Override
    public ViewHolderAdapter.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent,
                                                           int viewType) {
        View view = layoutInflater.inflate(R.layout.item_refreshlist_store, null);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tvStoreName = (TextView) view.findViewById(R.id.tv_storeName);
        viewHolder.tvStoreNum = (TextView) view.findViewById(R.id.tv_storeNum);
        viewHolder.tvStoreContents = (TextView) view.findViewById(R.id.tv_storeContent);
        viewHolder.tvStorePhone = (TextView) view.findViewById(R.id.tv_storePhone_Num);
        viewHolder.ivStoreCall = (ImageView) view.findViewById(R.id.btn_storeCall);
        viewHolder.ivPicture = (ImageView) view.findViewById(R.id.iv_store_img);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolderAdapter.ViewHolder holder, int position, int viewType) {
        final StoreQueryRepVO.Store store = mDataList.get(position);

        String name = store.getStoreName();
        String num = store.getStoreNum();
        String storeContents = store.getStoreContents();
        // Final so the click listener created below can capture it.
        final String phone = store.getStorePhone();
        String imageUrl = getImageUrl(store.getPicturePath());
        // The holder parameter has the base type, so each view access casts it to this adapter's
        // ViewHolder, which is the type onCreateViewHolder creates.
        mGnntImageLoader.displayImage(((ViewHolder) holder).ivPicture, imageUrl, mImageLoaderOptions);
        ((ViewHolder) holder).tvStoreName.setText(name);
        ((ViewHolder) holder).tvStoreNum.setText(num);
        ((ViewHolder) holder).tvStoreContents.setText(storeContents);
        // Both branches set the text and the button visibility because rows are recycled and would
        // otherwise keep the previous store's phone or button state.
        if (TextUtils.isEmpty(phone)) {
            ((ViewHolder) holder).tvStorePhone.setText("--");
            ((ViewHolder) holder).ivStoreCall.setVisibility(View.GONE);
        } else {
            ((ViewHolder) holder).tvStorePhone.setText(phone);
            ((ViewHolder) holder).ivStoreCall.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).ivStoreCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked at click time, so a listener set after binding still takes effect;
                    // with none set, the click does nothing.
                    if (onCallClickListener != null) {
                        onCallClickListener.onCallClick(phone);
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String getImageUrl(String pictureID) {
        // The picture path is joined to the base URL from MemoryData with "&"; for a base "B" and
        // a path "42" the result is "B&42".
        return MemoryData.getInstance().getStoreImageUrl() + "&" + pictureID;
    }

    public void setOnCallClickListener(OnCallClickListener onCallClickListener) {
        this.onCallClickListener = onCallClickListener;
    }

    public interface OnCallClickListener {
        void onCallClick(String phone);
    }

    public class ViewHolder extends ViewHolderAdapter.ViewHolder {
        private TextView tvStoreName;
        private TextView tvStoreNum;
        private TextView tvStoreContents;
        private TextView tvStorePhone;
        private ImageView ivStoreCall;
        private ImageView ivPicture;

        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}
