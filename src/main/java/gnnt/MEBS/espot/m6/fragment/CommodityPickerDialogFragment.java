/*
 * Lets the user pick a breed and then one of its commodities from two side-by-side lists in a
 * dialog docked to the right edge, and reports the choice through a listener. show() stores the
 * preselected IDs and the show-all flag as arguments. onCreate turns them into list positions via
 * initData, and the two adapters read those shared positions to draw rows and highlights. When
 * show-all is on, each list gains a leading "all" row, so a list position is one more than its
 * data index. A commodity tap maps positions back to data, calls the listener and dismisses the
 * dialog.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;

import java.util.List;

/**
 * 品种商品选择
 */

public class CommodityPickerDialogFragment extends BaseDialogFragment {
    /**
     * Tag passed by show() to the FragmentManager when adding the dialog.
     */
    public static final String TAG = "CommodityPickerDialogFragment";

    /**
     * Argument keys written by show() and read by initData during onCreate.
     */
    public static final String EXTRA_SELECT_BREED_ID = "selectBreedId";
    public static final String EXTRA_SELECT_COMMODITY_ID = "selectCommodityId";
    public static final String EXTRA_IS_SHOW_ALL = "isShowAll";
    private TitleBar mTitleBar;
    private ListView mLvBreed;
    private ListView mLvCommodity;
    private List<BreedCommodityQueryRepVO.BreedInfo> mBreedInfoList;
    private BreedAdapter mBreedAdapter;
    private CommodityAdapter mCommodityAdapter;
    /**
     * Breed row position at the time the views were built. Breed taps change
     * mSelectedBreedPosition but not this, so the commodity list highlights
     * mSelectedCommodityPosition only under the preselected breed.
     */
    private int mLastSelectedBreedPosition = 0;
    /**
     * These are row positions, not data indexes: with mIsShowAll set, position 0 is the "all" row
     * and position n maps to index n - 1.
     */
    private int mSelectedBreedPosition = 0;
    private int mSelectedCommodityPosition = 0;
    private OnCommoditySelectedListener mOnCommoditySelectedListener;
    /**
     * Stays false when there are no arguments or the breed list is empty, because initData returns
     * before reading the flag. When a bundle exists but lacks the key, it reads as true.
     */
    private boolean mIsShowAll;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs here, before the views and adapters exist, so the positions are ready when
        // the adapters first count rows.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SlideAnimDialogFromRight);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window placement is set before inflating; see initWindowParams.
        initWindowParams();
        View view = inflater.inflate(R.layout.fragment_commodity_picker, container, false);
        mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
        mLvBreed = (ListView) view.findViewById(R.id.lv_commodity_picker_breed);
        mLvCommodity = (ListView) view.findViewById(R.id.lv_commodity_picker_commodity);
        mLvBreed.setOnItemClickListener(onItemClickListener);
        mLvCommodity.setOnItemClickListener(onItemClickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Snapshot of the breed chosen by initData, compared against in CommodityAdapter.getView.
        mLastSelectedBreedPosition = mSelectedBreedPosition;
        mBreedAdapter = new BreedAdapter();
        mLvBreed.setAdapter(mBreedAdapter);
        mCommodityAdapter = new CommodityAdapter();
        mLvCommodity.setAdapter(mCommodityAdapter);
        // Posted so it runs after this view's message queue reaches it, once the adapters are
        // attached; it scrolls the breed list to the preselected row. The commodity list is not
        // scrolled.
        mLvCommodity.post(new Runnable() {
            @Override
            public void run() {
                mLvBreed.setSelection(mSelectedBreedPosition);
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Defaults are the first row, which is the "all" row when mIsShowAll is on.
        mSelectedBreedPosition = 0;
        mSelectedCommodityPosition = 0;
        mBreedInfoList = MemoryData.getInstance().getBreedList();
        // With no breeds, a toast is shown and the arguments are never read, leaving mIsShowAll
        // false and both lists empty.
        if (mBreedInfoList == null || mBreedInfoList.isEmpty()) {
            Toast.makeText(mContext, R.string.commodity_picker_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle params = getArguments();
        if (params == null) {
            return;
        }
        String breedID = params.getString(EXTRA_SELECT_BREED_ID);
        String commodityID = params.getString(EXTRA_SELECT_COMMODITY_ID);
        mIsShowAll = params.getBoolean(EXTRA_IS_SHOW_ALL, true);
        // A missing or empty breed ID leaves both positions at 0.
        if (TextUtils.isEmpty(breedID)) {
            return;
        }
        BreedCommodityQueryRepVO.CommodityList commodityList = null;
        // Example: breeds [A, B, C] with breedID of B match at i = 1, and with show-all the row
        // position becomes 2. If no breed matches, the position stays 0 and commodityList stays
        // null, so the commodity lookup below is skipped.
        for (int i = 0; i < mBreedInfoList.size(); i++) {
            BreedCommodityQueryRepVO.BreedInfo breedInfo = mBreedInfoList.get(i);
            if (TextUtils.equals(breedInfo.getBreedID(), breedID)) {
                mSelectedBreedPosition = i;
                commodityList = breedInfo.getCommodityList();
                if (mIsShowAll) {
                    // 如果显示全部，那么position +1
                    mSelectedBreedPosition++;
                }
                break;
            }
        }
        if (TextUtils.isEmpty(commodityID)) {
            return;
        }
        if (commodityList == null) {
            return;
        }
        List<BreedCommodityQueryRepVO.CommodityInfo> commodityInfoList = commodityList.getCommodityInfoList();
        if (commodityInfoList == null || commodityInfoList.isEmpty()) {
            return;
        }
        // Same mapping for the commodity: a match at index 0 becomes row 1 with show-all. With no
        // match, the row stays 0.
        for (int i = 0; i < commodityInfoList.size(); i++) {
            BreedCommodityQueryRepVO.CommodityInfo commodityInfo = commodityInfoList.get(i);
            if (TextUtils.equals(commodityInfo.getCommodityID(), commodityID)) {
                mSelectedCommodityPosition = i;
                if (mIsShowAll) {
                    // 如果显示全部，那么position +1
                    mSelectedCommodityPosition++;
                }
                break;
            }
        }
    }

    /**
     * Call this rather than the plain show(FragmentManager, String) so that initData finds the
     * arguments. Empty IDs are left out of the bundle, which initData treats the same as missing
     * ones.
     */
    public void show(FragmentManager fragmentManager, String selectBreedId, String selectCommodityId, boolean isShowAll) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(selectBreedId)) {
            bundle.putString(EXTRA_SELECT_BREED_ID, selectBreedId);
        }
        if (!TextUtils.isEmpty(selectCommodityId)) {
            bundle.putString(EXTRA_SELECT_COMMODITY_ID, selectCommodityId);
        }
        bundle.putBoolean(EXTRA_IS_SHOW_ALL, isShowAll);
        setArguments(bundle);
        show(fragmentManager, TAG);
    }

    public void setOnCommoditySelectedListener(OnCommoditySelectedListener onCommoditySelectedListener) {
        mOnCommoditySelectedListener = onCommoditySelectedListener;
    }

    /**
     * Shared by both lists; the parent view tells a breed tap from a commodity tap.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == mLvBreed) {
                // Only the highlight and the commodity rows change. mSelectedCommodityPosition
                // keeps its old value, but it is not highlighted because the breed now differs
                // from mLastSelectedBreedPosition.
                mSelectedBreedPosition = position;
                mBreedAdapter.notifyDataSetChanged();
                mCommodityAdapter.notifyDataSetChanged();
            } else if (parent == mLvCommodity) {
                mSelectedCommodityPosition = position;
                String breedName = "";
                String breedId = "";
                String commodityName = "";
                String commodityId = "";
                // Converts row positions back to data indexes. Example with show-all: breed row 2
                // and commodity row 1 become index 1 and index 0, the first commodity of the
                // second breed. Row 0 in either list becomes -1 and fails the range checks.
                // Choosing "all" for the breed yields four empty strings; choosing "all" under a
                // breed fills only the breed fields.
                int realBreedPosition = mSelectedBreedPosition;
                int realCommodityPosition = mSelectedCommodityPosition;
                if (mIsShowAll) {
                    // 显示全部的情况下，需要减1
                    realBreedPosition -= 1;
                    realCommodityPosition -= 1;
                }
                // 品种为“全部”时，品种和商品均为空
                if (realBreedPosition >= 0 && realBreedPosition < mBreedInfoList.size()) {
                    BreedCommodityQueryRepVO.BreedInfo breedInfo = mBreedInfoList.get(realBreedPosition);
                    breedId = breedInfo.getBreedID();
                    breedName = breedInfo.getBreedName();
                    BreedCommodityQueryRepVO.CommodityList commodityList = breedInfo.getCommodityList();
                    if (realCommodityPosition >= 0 && commodityList != null
                            && commodityList.getCommodityInfoList() != null && realCommodityPosition < commodityList.getCommodityInfoList().size()) {
                        BreedCommodityQueryRepVO.CommodityInfo commodityInfo = commodityList.getCommodityInfoList().get(realCommodityPosition);
                        commodityId = commodityInfo.getCommodityID();
                        commodityName = commodityInfo.getCommodityName();
                    }
                }
                // The dialog is dismissed after every commodity tap, whether or not a listener is
                // set.
                if (mOnCommoditySelectedListener != null) {
                    mOnCommoditySelectedListener.onCommoditySelected(breedName, breedId, commodityName, commodityId);
                }
                dismiss();
            }
        }
    };

    public interface OnCommoditySelectedListener {
        void onCommoditySelected(String breedName, String breedId, String commodityName, String commodityId);
    }

    /**
     * This dialog sends no request, so responses are ignored.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
    }

    /**
     * 获取商品名称
     */
    public String getCommodityName(int breedPosition, int commodityPosition) {
        String name = "";
        BreedCommodityQueryRepVO.CommodityList commodityList = mBreedInfoList.get(breedPosition).getCommodityList();
        if (commodityList != null && commodityList.getCommodityInfoList() != null && commodityPosition < commodityList.getCommodityInfoList().size()) {
            name = commodityList.getCommodityInfoList().get(commodityPosition).getCommodityName();
        }
        return name;
    }

    /**
     * 获取对应品种的商品数量，不包括“所有”那一项
     */
    public int getCommodityCount(int breedPosition) {
        // A missing list or out-of-range breed counts as 0. The commodity list then shows no rows,
        // or only the "all" row with show-all.
        int count = 0;
        if (mBreedInfoList == null || mBreedInfoList.isEmpty() || breedPosition >= mBreedInfoList.size() || breedPosition < 0) {
            return 0;
        }
        BreedCommodityQueryRepVO.CommodityList commodityList = mBreedInfoList.get(breedPosition).getCommodityList();
        if (commodityList != null && commodityList.getCommodityInfoList() != null) {
            count = commodityList.getCommodityInfoList().size();
        }
        return count;
    }

    /**
     * Breed rows: an optional "all" row followed by one row per breed. getItem and getItemId
     * return fixed placeholders, so the click listener works from positions alone.
     */
    class BreedAdapter extends BaseAdapter {
        LayoutInflater mInflater = LayoutInflater.from(mContext);

        public BreedAdapter() {
        }

        @Override
        public int getCount() {
            int count = mBreedInfoList == null ? 0 : mBreedInfoList.size();
            if (mIsShowAll) {
                // “所有”那一项
                ++count;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_commodity_picker_breed, parent, false);
            }
            String name;
            if (mIsShowAll) {
                if (position == 0) {
                    name = getString(R.string.sift_all);
                } else {
                    name = mBreedInfoList.get(position - 1).getBreedName();
                }
            } else {
                name = mBreedInfoList.get(position).getBreedName();
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_breed_name);
            tvName.setText(name);
            // The selected row gets the theme text colour on the background colour. Other rows are
            // reset explicitly because convertView may be a recycled row that was highlighted.
            if (position == mSelectedBreedPosition) {
                tvName.setBackgroundResource(R.color.background);
                tvName.setTextColor(getResources().getColor(R.color.theme));
            } else {
                tvName.setBackgroundResource(R.color.transparent);
                tvName.setTextColor(0xff666666);
            }
            return convertView;
        }
    }

    /**
     * Commodity rows for the currently selected breed, recounted each time a breed tap calls
     * notifyDataSetChanged.
     */
    class CommodityAdapter extends BaseAdapter {
        LayoutInflater mInflater = LayoutInflater.from(mContext);

        public CommodityAdapter() {
        }

        @Override
        public int getCount() {
            int count = 0;
            if (mBreedInfoList == null || mBreedInfoList.size() <= 0) {
                return 0;
            }
            if (mIsShowAll) {
                // When the "all" breed is picked, there is only the "all" commodity row. Otherwise
                // there are the breed's commodities plus the "all" row; for example, 3 commodities
                // give 4 rows.
                if (mSelectedBreedPosition == 0) {
                    // 品种选了“所有”,商品只有“所有”一项
                    ++count;
                } else {
                    count = getCommodityCount(mSelectedBreedPosition - 1) + 1;
                }
            } else {
                count = getCommodityCount(mSelectedBreedPosition);
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_commodity_picker_commodity, parent, false);
            }
            String name;
            if (mIsShowAll) {
                if (position == 0) {
                    name = getString(R.string.sift_all);
                } else {
                    name = getCommodityName(mSelectedBreedPosition - 1, position - 1);
                }
            } else {
                name = getCommodityName(mSelectedBreedPosition, position);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_commodity_name);
            tvName.setText(name);
            // A row is highlighted only while the breed is still the one set by initData, so after
            // switching breeds no row is marked even when the index matches. The else branch
            // resets recycled rows.
            if (mLastSelectedBreedPosition == mSelectedBreedPosition && position == mSelectedCommodityPosition) {
                tvName.setTextColor(getResources().getColor(R.color.theme));
            } else {
                tvName.setTextColor(0xff666666);
            }
            return convertView;
        }
    }

    /**
     * Docks the dialog to the right edge at full height and content width, with decor padding
     * removed so the layout reaches the edges. SOFT_INPUT_ADJUST_RESIZE makes the window resize
     * when a soft keyboard opens.
     */
    private void initWindowParams() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.RIGHT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
