/*
 * Shows a paged list of commodity entrusts, either as a main tab (home, purchase or supply) or for
 * a single store, and lets the user search, filter, sort, order, bargain or publish from it. Every
 * change of search key, filter, sort or login state ends in onRequestOrRefresh, which builds one
 * query from the fragment's filter fields and queues a CommunicateTask. The reply comes back in
 * onReceiveRep, which either replaces or extends mDataList, depending on the isRequestMore flag
 * that the request set. Screens opened with startActivityForResult report back through
 * onActivityResult, which copies their extras into the filter fields and queries again.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BargainActivity;
import gnnt.MEBS.espot.m6.activity.EntrustDetailActivity;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.SearchCommodityActivity;
import gnnt.MEBS.espot.m6.activity.SiftCommodityActivity;
import gnnt.MEBS.espot.m6.adapter.CommodityListAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.ERefreshType;
import gnnt.MEBS.espot.m6.vo.OrderInfo;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.CommodityEntrustQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.CommodityEntrustQueryReqVO.CommodityProperty;
import gnnt.MEBS.espot.m6.vo.response.CommodityEntrustQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityEntrustQueryRepVO.CommodityEntrustInfo;
import gnnt.MEBS.espot.m6.vo.response.CommodityEntrustQueryRepVO.CommodityEntrustQueryResult;
import gnnt.MEBS.espot.m6.vo.response.CommodityEntrustQueryRepVO.CommodityEntrustQueryResultList;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Works in one of two modes, chosen by its arguments: tab mode when EXTRA_TAG is set, and store
 * mode when only a store ID is given; mTag stays null in store mode, and several branches below
 * test for that.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Builds a tab-mode instance; the tag is later matched against TAG_HOME, TAG_PURCHASE and
     * TAG_SUPPLY to pick the buy/sell filter.
     */
    public static HomeFragment getInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TAG, tag);
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    /**
     * Builds a store-mode instance with no EXTRA_TAG, so onCreate reads the store ID and the list
     * is limited to that store.
     */
    public static HomeFragment getInstance(String storeID, String storeName) {
        Bundle bundle = new Bundle();
        bundle.putString("storeID", storeID);
        bundle.putString("storeName", storeName);
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    /**
     * Request codes that onActivityResult uses to tell the sift, search and publish screens apart.
     */
    private static final int SIFT_REQUEST = 1;
    private static final int SEARCH_REQUEST = 2;
    private static final int PUBLISH_REQUEST = 3;
    @SuppressWarnings("NullableProblems")
    private FrameLayout mFlEmpty;
    @SuppressWarnings("NullableProblems")
    private LinearLayout mLlSumSort;
    @SuppressWarnings("NullableProblems")
    private LinearLayout mLlPriceSort;
    @SuppressWarnings("NullableProblems")
    private TextView mTvDefaultSort;
    @SuppressWarnings("NullableProblems")
    private TextView mTvQuantity;
    @SuppressWarnings("NullableProblems")
    private TextView mTvPrice;
    @SuppressWarnings("NullableProblems")
    private ImageButton mImgBtnClearSearch;
    @SuppressWarnings("NullableProblems")
    private TextView mTvLeft;
    public static final String EXTRA_TAG = "extraTag";
    private ImageButton mImgBtnBack;

    public static final String TAG_HOME = "Home";
    public static final String TAG_PURCHASE = "Purchase";// 求购
    public static final String TAG_SUPPLY = "Supply";// 出售
    private String mTag;
    private String mStoreID;
    @SuppressWarnings("NullableProblems")
    private PullToRefreshListView mLvCommodity;
    @SuppressWarnings("NullableProblems")
    private TextView mTvSearch;
    @SuppressWarnings("NullableProblems")
    private View mSearchLeftMargin;

    @SuppressWarnings("NullableProblems")
    private LinearLayout mLlSift;
    @SuppressWarnings("NullableProblems")
    private TextView mTvTime;

    /**
     * Entrusts shown so far, in server order; its last element is the paging cursor for the next
     * load-more request.
     */
    private List<CommodityEntrustInfo> mDataList = new ArrayList<>();
    private CommodityListAdapter mAdapter;
    private String mBreedID = "";
    private String mCommodityID = "";
    /**
     * 3 is also the default that onActivityResult uses when the sift screen returns no delivery
     * type, and onRequestOrRefresh sends this filter only when it is 1 or below.
     */
    private short mDeliveryType = (short) 3;
    private String mLowestPrice;
    private String mHighestPrice;
    private short mTradeMode;
    private String mSearchKey = "";
    private static final int QUERY_COUNT = 10;//默认每次查询的条数
    private short mBuySell;
    private String mProperties;
    private Toast mErrorToast;
    /**
     * Records whether the request in flight appends to the list or replaces it; onReceiveRep reads
     * it because the reply does not carry the mode.
     */
    private boolean isRequestMore = true;
    /**
     * Set by refresh() so that the next reply keeps the current scroll position instead of jumping
     * to the top; onReceiveRep resets it after each reply.
     */
    private boolean mIsPageShow;
    /**
     * Direction of the sort column that is currently active; sort() flips it each time the same
     * column is tapped again.
     */
    private boolean mIsAsc;//是否升序
    private OrderDialogFragment mOrderDialogFragment;
    /**
     * Sort expression sent to the server, such as "price asc"; it is empty for the default sort
     * and null until a sort header is tapped.
     */
    private String mSortord;
    @SuppressWarnings("NullableProblems")
    private TextView mTvEmpty;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store ID is read only when no tab tag is present, so a tab-mode instance never
        // filters by store.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTag = bundle.getString(EXTRA_TAG);
            if (TextUtils.isEmpty(mTag)) {
                mStoreID = bundle.getString("storeID");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mTvLeft = view.findViewById(R.id.tv_left);
        mImgBtnBack = view.findViewById(R.id.imgBtn_back);
        mLvCommodity = view.findViewById(R.id.lv_commodity);
        mTvSearch = view.findViewById(R.id.tv_search);
        mSearchLeftMargin = view.findViewById(R.id.search_left_margin);
        mImgBtnClearSearch = view.findViewById(R.id.imgBtn_clear_search);
        mLlPriceSort = view.findViewById(R.id.ll_price_sort);
        mLlSumSort = view.findViewById(R.id.ll_sum_sort);
        mLlTimeSort = view.findViewById(R.id.ll_time_sort);
        mTvDefaultSort = view.findViewById(R.id.tv_default_sort);
        mTvQuantity = view.findViewById(R.id.tv_quantity);
        mTvPrice = view.findViewById(R.id.tv_price);
        mTvTime = view.findViewById(R.id.tv_time);
        mLlSift = view.findViewById(R.id.ll_sift);
        mTvEmpty = view.findViewById(R.id.tv_empty);
        mFlEmpty = view.findViewById(R.id.fl_empty);
        // BOTH lets the user pull down to refresh and pull up to load older entries; both gestures
        // go to onRefreshListener.
        mLvCommodity.setMode(PullToRefreshBase.Mode.BOTH);
        // mFlEmpty appears whenever the adapter has no rows; onReceiveRep fills mTvEmpty inside it
        // with an icon and a message.
        mLvCommodity.setEmptyView(mFlEmpty);
        mAdapter = new CommodityListAdapter(mContext);
        mLvCommodity.setAdapter(mAdapter);
        mLvCommodity.setOnRefreshListener(onRefreshListener);
        mAdapter.setOnItemClickListener(onItemClickListener);
        mAdapter.setOnOrderListener(onOrderListener);
        mAdapter.setOnBargainListener(onBargainListener);
        mTvSearch.setOnClickListener(onClickListener);
        mImgBtnClearSearch.setOnClickListener(onClickListener);
        mLlPriceSort.setOnClickListener(onClickListener);
        mLlSumSort.setOnClickListener(onClickListener);
        mLlTimeSort.setOnClickListener(onClickListener);
        mTvDefaultSort.setOnClickListener(onClickListener);
        mLlSift.setOnClickListener(onSiftClickListener);
        // Picks the buy/sell filter from the tab tag: home sends 3, purchase 1 and supply 2. Store
        // mode leaves mBuySell at 0 and shows a back button in place of the left text.
        if (TAG_HOME.equals(mTag)) {
            this.mBuySell = (short) 3;
        } else if (TAG_PURCHASE.equals(mTag)) {
            this.mBuySell = (short) 1;
        } else if (TAG_SUPPLY.equals(mTag)) {
            this.mBuySell = (short) 2;
        } else {
            mTvLeft.setVisibility(View.INVISIBLE);
            mImgBtnBack.setVisibility(View.VISIBLE);
            mImgBtnBack.setOnClickListener(onBackClickListener);
        }
        // Runs once here so the left button matches the current login state; later changes arrive
        // through the same callback.
        onUserLoginStatusChanged(UserService.getInstance().isLogin());
        // A single toast is reused, and each message replaces its text, so quick replies do not
        // stack up several toasts.
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        onRequestOrRefresh(false, true);
    }

    /**
     * 请求和刷新数据
     *
     * @param isRequestMore 是否是请求多条数据
     * @param isShowDialog  是否需要进度圈
     */
    private void onRequestOrRefresh(boolean isRequestMore, boolean isShowDialog) {
        // Clearing the empty-view text first stops an old "no data" or error message from showing
        // while this request runs.
        mTvEmpty.setText("");
        int queryCount;
        CommodityEntrustQueryReqVO reqVO = new CommodityEntrustQueryReqVO();
        if (isRequestMore) {//请求旧数据
            // Load-more sends the count as negative. When the list already has entries, the
            // request also carries the last row as a cursor; with an empty list no cursor is sent.
            queryCount = (-QUERY_COUNT);//入参为负数
            if (mDataList.size() > 0) {
                CommodityEntrustInfo lastEntrustInfo = mDataList.get(mDataList.size() - 1);
                CommodityEntrustQueryReqVO.LastEntrustInfo lastEntrustBaseInfo = reqVO.new LastEntrustInfo();
                lastEntrustBaseInfo.N = lastEntrustInfo.getEntrustNo();
                lastEntrustBaseInfo.TI = lastEntrustInfo.getEffectiveTime();
                lastEntrustBaseInfo.PRI = String.valueOf(lastEntrustInfo.getPrice());
                // The cursor carries the remaining quantity, not the total: quantity 50 with 20
                // already traded gives QY "30".
                lastEntrustBaseInfo.QY = String.valueOf(lastEntrustInfo.getQuantity() - lastEntrustInfo.getTradeQuantity());
                lastEntrustBaseInfo.TP = String.valueOf(lastEntrustInfo.getDeliveryType());
                reqVO.setEntrustInfo(new Gson().toJson(lastEntrustBaseInfo));
            }
            this.isRequestMore = true;
        } else {//刷新数据
            queryCount = QUERY_COUNT;//入参为正数
            this.isRequestMore = false;
        }
        reqVO.setBreedID(mBreedID);
        reqVO.setCommodityID(mCommodityID);
        reqVO.setHighestPrice(mHighestPrice);
        reqVO.setLowestPrice(mLowestPrice);
        reqVO.setTradeMode(mTradeMode);
        // Default 3 is left out of the request. For example, 0 or 1 is sent, but 2 and 3 are not.
        if (mDeliveryType <= 1)
            reqVO.setDeliveryType(mDeliveryType);
        reqVO.setSortord(mSortord);
        reqVO.setSearchKey(mSearchKey);
        reqVO.setQueryCount(queryCount);
        reqVO.setBuySell(mBuySell);
        reqVO.setStoreID(mStoreID);
        // mProperties comes from the sift screen as "name:value" pairs joined by ";". For
        // "a:x;b:;c:y" the request gets [a=x, c=y]: the -1 limit keeps b's empty value so that it
        // can be skipped instead of shifting.
        if (!TextUtils.isEmpty(mProperties)) {
            List<CommodityProperty> commodityProperties = new ArrayList<>();
            String[] property_values = mProperties.split(";");
            for (int i = 0; i < property_values.length; i++) {
                // Each entry needs at least one colon, because index 1 is read with no length
                // check.
                String[] property_value = property_values[i].split(":", -1);
                String value = property_value[1];
                if (!TextUtils.isEmpty(value)) {
                    commodityProperties.add(reqVO.new CommodityProperty(property_value[0], value));
                }
            }
            Gson gson = new Gson();
            reqVO.setCommodityEntrustQueryList(gson.toJson(commodityProperties));
        }
        CommunicateTask task = new CommunicateTask(this, reqVO);
        // Pull gestures pass false, so the task gets dialog type 2 in place of its default, and
        // the pull-to-refresh header stands in for the progress spinner.
        if (!isShowDialog) {
            task.setDialogType(2);
        }
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Ends the pull animation first, so that it stops on every reply, including errors and
        // reply types this fragment does not handle.
        mLvCommodity.onRefreshComplete();
        if (repVO != null && repVO instanceof CommodityEntrustQueryRepVO) {
            // Clearing happens before the result code is checked, so a failed refresh leaves the
            // list empty and shows the error empty view.
            if (!isRequestMore) {//不加载更多,则是刷新,进行列表数据清空
                mDataList.clear();
            }
            CommodityEntrustQueryRepVO entrustQueryRepVO = (CommodityEntrustQueryRepVO) repVO;
            CommodityEntrustQueryResult result = entrustQueryRepVO.getResult();
            if (result != null && result.getRetCode() == 0) {
                CommodityEntrustQueryResultList resultList = entrustQueryRepVO.getResultList();
                if (resultList != null && resultList.getCommodityEntrustInfoList() != null && resultList
                        .getCommodityEntrustInfoList().size
                                () > 0) {
                    List<CommodityEntrustInfo> commodityEntrustInfoList = resultList.getCommodityEntrustInfoList();
                    // Drops fully traded entries, where quantity minus tradeQuantity is 0, from
                    // the reply list in place. The i-- re-checks the element that shifted into the
                    // removed slot, so two fully traded entries in a row are both removed.
                    for (int i = 0; i < commodityEntrustInfoList.size(); i++) {
                        CommodityEntrustInfo commodityEntrustInfo = commodityEntrustInfoList.get(i);
                        if (commodityEntrustInfo.getQuantity() - commodityEntrustInfo.getTradeQuantity() == 0) {
                            commodityEntrustInfoList.remove(i);
                            i--;
                        }
                    }
                    mDataList.addAll(commodityEntrustInfoList);
                } else {//已加载全部
                    mErrorToast.setText(R.string.list_not_find_more_data);
                    mErrorToast.show();
                    if (mDataList.size() == 0) {
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                        mTvEmpty.setText(R.string.list_empty_data);
                    }
                }
            } else {
                // A null result still falls through to the empty-state check below; only the toast
                // needs a message.
                if (result != null) {
                    mErrorToast.setText(result.getRetMessage());
                    mErrorToast.show();
                }
                if (mDataList.size() == 0) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    mTvEmpty.setCompoundDrawablePadding(50);
                    mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                    mTvEmpty.setText(R.string.list_load_error);
                }
            }
            // The adapter gets the same list instance every time, so later edits to mDataList are
            // the rows it shows.
            mAdapter.setDataList(mDataList);
            // A normal refresh scrolls back to the first row. A refresh started by refresh() keeps
            // the position, and load-more never scrolls.
            if (!isRequestMore && !mIsPageShow)
                mLvCommodity.getRefreshableView().setSelection(0);
            mIsPageShow = false;
        }
    }

    /**
     * Both gestures skip the progress dialog, because the list header already shows progress.
     */
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            onRequestOrRefresh(false, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            onRequestOrRefresh(true, false);
        }
    };
    private View.OnClickListener onLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        }
    };
    private View.OnClickListener onPostInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The publish screen is opened for a result so that a successful publish can refresh
            // this list in onActivityResult.
            Intent intent = new Intent(mContext, EntrustPublishActivity.class);
            // The start value tells the publish screen where it was started from. A successful publish
            // is handled in onActivityResult.
            intent.putExtra("startFrom", EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH);
            startActivityForResult(intent, PUBLISH_REQUEST);
        }
    };
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };
    private View.OnClickListener onSiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the current filters so the sift screen opens pre-filled; it returns them
            // under the same keys in onActivityResult.
            Intent intent = new Intent(mContext, SiftCommodityActivity.class);
            intent.putExtra("BREEDID", mBreedID);
            intent.putExtra("COMMODITYID", mCommodityID);
            intent.putExtra("LOWESTPRICE", mLowestPrice);
            intent.putExtra("HIGHESTPRICE", mHighestPrice);
            intent.putExtra("TRADEMODE", mTradeMode);
            intent.putExtra("DELIVERYTYPE", mDeliveryType);
            intent.putExtra("PROPERTIES", mProperties);
            startActivityForResult(intent, SIFT_REQUEST);
        }
    };
    private LinearLayout mLlTimeSort;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                // The search screen gets the current key. Its result is applied only if the key
                // changed.
                case R.id.tv_search:
                    intent = new Intent(getActivity(), SearchCommodityActivity.class);
                    intent.putExtra("CUR_KEY", mSearchKey);
                    startActivityForResult(intent, SEARCH_REQUEST);
                    break;
                // Clearing the search hides its own button and reloads the list with no key.
                case R.id.imgBtn_clear_search:
                    mSearchKey = "";
                    mTvSearch.setText(mSearchKey);
                    mImgBtnClearSearch.setVisibility(View.GONE);
                    onRequestOrRefresh(false, true);
                    break;
                // Each header passes its column name to sort(); the default header passes "" and
                // so never gets a direction.
                case R.id.tv_default_sort:
                    sort(mTvDefaultSort, "");
                    break;
                case R.id.ll_price_sort:
                    sort(mTvPrice, "price");
                    break;
                case R.id.ll_sum_sort:
                    sort(mTvQuantity, "qty");
                    break;
                case R.id.ll_time_sort:
                    sort(mTvTime, "time");
                    break;
            }
        }
    };
    private CommodityListAdapter.OnItemClickListener onItemClickListener = new CommodityListAdapter.OnItemClickListener() {
        @Override
        public void onClick(String entrustNo, String dealerID) {
            // Opening an entrust's detail needs no login, unlike ordering and bargaining.
            startActivity(EntrustDetailActivity.getStartIntent(mContext, 0, entrustNo, null, dealerID));
        }
    };
    private CommodityListAdapter.OnOrderListener onOrderListener = new CommodityListAdapter.OnOrderListener() {

        @Override
        public void onOrder(OrderInfo orderInfo) {
            // Ordering needs a login: a guest gets a confirm dialog whose OK button opens the
            // login screen, and cancel only closes it.
            if (!UserService.getInstance().isLogin()) {
                Dialog dialog = DialogTool.createConfirmDialog(mContext, getString(R.string
                                .confirm_dialog_login_hint_title), getString(R.string.confirm_dialog_login_hint),
                        getString(R.string.ensure), getString(R.string.cancel), new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                HomeFragment.this.startActivity(intent);
                            }
                        }, null, -1);
                dialog.setCancelable(true);
                dialog.show();
            } else if (checkOrderRight(orderInfo.getBuyOrSell())) {
                // Any earlier order dialog is closed first, so only one is shown at a time.
                if (mOrderDialogFragment != null) {
                    mOrderDialogFragment.dismiss();
                }
                mOrderDialogFragment = new OrderDialogFragment();
                // A successful order reloads the list from the top, because the traded quantities
                // have changed and fully traded rows must drop out.
                mOrderDialogFragment.setOnOrderSuccessListener(new OrderDialogFragment.OnOrderSuccessListener() {
                    @Override
                    public void onSuccess() {
                        onRequestOrRefresh(false, true);
                    }
                });
                mOrderDialogFragment.setArguments(orderInfo);
                mOrderDialogFragment.show(getChildFragmentManager(), "OrderDialogFragment");
            }
        }
    };
    private CommodityListAdapter.OnBargainListener onBargainListener = new CommodityListAdapter.OnBargainListener() {

        @Override
        public void onBargain(String entrustNo, int buySell) {
            // Same login gate as ordering. No right check is made before the bargain screen opens.
            if (!UserService.getInstance().isLogin()) {
                Dialog dialog = DialogTool.createConfirmDialog(mContext, getString(R.string
                                .confirm_dialog_login_hint_title), getString(R.string.confirm_dialog_login_hint),
                        getString(R.string.ensure), getString(R.string.cancel), new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                HomeFragment.this.startActivity(intent);
                            }
                        }, null, -1);
                dialog.setCancelable(true);
                dialog.show();
            } else {
                Intent intent = BargainActivity.getStartIntent(mContext, entrustNo);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onUserLoginStatusChanged(boolean isLogin) {
        if (isLogin) {
            // Only tab mode has a left button to change; in store mode that position holds the
            // back button.
            if (mTag != null) {
                mTvLeft.setText(R.string.home_post_info);
                mTvLeft.setOnClickListener(onPostInfoClickListener);
                // Users who may not publish lose the button entirely, and the margin view takes
                // its space in front of the search box.
                if (!UserService.getInstance().getUser().getUserInfo().isCanPublishEntrust()) {
                    mTvLeft.setVisibility(View.GONE);
                    mSearchLeftMargin.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mTag != null) {
                mTvLeft.setVisibility(View.VISIBLE);
                mSearchLeftMargin.setVisibility(View.GONE);
                mTvLeft.setText(R.string.login_title);
                mTvLeft.setOnClickListener(onLoginClickListener);
            }
            // Logging out closes an open order dialog, because placing an order needs a logged-in
            // user.
            if (mOrderDialogFragment != null && mOrderDialogFragment.isVisible()) {
                mOrderDialogFragment.dismiss();
            }
        }
        // Redraws the rows so that they match the new login state.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 排序
     */
    private void sort(TextView textView, String order) {
        StringBuilder sortord = new StringBuilder();
        sortord.append(order);
        // Index 2 is the right-hand compound drawable, that is, the sort arrow. No arrow means the
        // tapped header is not the active column, so this tap starts a new sort.
        Drawable drawable = textView.getCompoundDrawables()[2];
        // A new column resets every arrow and colour, then marks the tapped header red. For
        // example, tapping price sends "price asc". The default header gets no arrow and sends "",
        // so tapping it always comes through this branch.
        if (drawable == null) {
            mTvQuantity.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTvPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTvTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTvDefaultSort.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            mTvQuantity.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            mTvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            mTvTime.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));

            textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
            if (!TextUtils.isEmpty(order)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R
                        .drawable.arrow_up), null);
                sortord.append(" asc");
                mIsAsc = true;
            }
            mSortord = sortord.toString();
            onRequestOrRefresh(false, true);
        } else {
            // Tapping the active column again flips the direction: a second tap on price sends
            // "price desc", and a third sends "price asc".
            if (mIsAsc) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R
                        .drawable.arrow_down), null);
                sortord.append(" desc");
                mSortord = sortord.toString();
                mIsAsc = !mIsAsc;
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R
                        .drawable.arrow_up), null);
                sortord.append(" asc");
                mSortord = sortord.toString();
                mIsAsc = !mIsAsc;
            }
            onRequestOrRefresh(false, true);
        }
    }

    /**
     * Returns false, after showing a message, only when the order type is 1 and the user's sell
     * right is "0", or the type is 2 and the buy right is "0". Every other type, or any other
     * right value, passes.
     */
    private boolean checkOrderRight(int type) {//进行权限判断
        User user = UserService.getInstance().getUser();
        if (type == 1
                && ("0".equals(user.getUserInfo().getSellOrderRight()))) {
            Dialog dialog = DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                    getString(R.string.home_no_sell_authority), getString(R.string.ensure), null, -1);
            dialog.show();
            return false;
        } else if (type == 2
                && ("0".equals(user.getUserInfo().getBuyOrderRight()))) {
            Dialog dialog = DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                    getString(R.string.home_no_buy_authority), getString(R.string.ensure), null, -1);
            dialog.show();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SIFT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // The defaults used here (0 for trade mode, 3 for delivery type) match the fields'
                // defaults, so a missing extra reads as no filter.
                mBreedID = data.getStringExtra("BREEDID");
                mCommodityID = data.getStringExtra("COMMODITYID");
                mLowestPrice = data.getStringExtra("LOWESTPRICE");
                mHighestPrice = data.getStringExtra("HIGHESTPRICE");
                mTradeMode = data.getShortExtra("TRADEMODE", (short) 0);
                mDeliveryType = data.getShortExtra("DELIVERYTYPE", (short) 3);
                mProperties = data.getStringExtra("PROPERTIES");
                // Breed, price range, trade mode and delivery type are checked to turn the sift
                // button red. Commodity and properties are not part of this check. The cast code
                // needs the sift layout's first child to be a TextView and its second child an
                // ImageView.
                if (!TextUtils.isEmpty(mBreedID) || !TextUtils.isEmpty(mLowestPrice) || !TextUtils.isEmpty
                        (mHighestPrice) ||
                        mTradeMode > 0 || (mDeliveryType != 3)) {
                    ((TextView) mLlSift.getChildAt(0)).setTextColor(ContextCompat.getColor(mContext, R.color
                            .text_red));
                    ((ImageView) mLlSift.getChildAt(1)).setImageResource(R.drawable.ic_sift_red);
                } else {
                    ((TextView) mLlSift.getChildAt(0)).setTextColor(ContextCompat.getColor(mContext, R.color
                            .text_gray));
                    ((ImageView) mLlSift.getChildAt(1)).setImageResource(R.drawable.ic_sift);
                }
                onRequestOrRefresh(false, true);
                mAdapter.clearDataList();
            }
        } else if (requestCode == SEARCH_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                String searchKey = data.getStringExtra("KEY");
                // An unchanged key skips the reload, but the clear button's visibility is still
                // set from the key.
                if (!mSearchKey.equals(searchKey)) {
                    mSearchKey = searchKey;
                    mTvSearch.setText(mSearchKey);
                    onRequestOrRefresh(false, true);
                    mAdapter.clearDataList();
                }
                if (TextUtils.isEmpty(mSearchKey)) {
                    mImgBtnClearSearch.setVisibility(View.GONE);
                } else {
                    mImgBtnClearSearch.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == PUBLISH_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                onRequestOrRefresh(false, true);
                // Records when data last changed in the shared MemoryData map, under DATA_CHANGE,
                // so that other screens reading that time can see it.
                MemoryData.getInstance().getPreDataChangeTimeMap().put(ERefreshType.DATA_CHANGE, System
                        .currentTimeMillis());
            }
        }
    }

    @Override
    public void refresh(ERefreshType refreshType) {
        super.refresh(refreshType);
        // REFRESH, SHOW and DATA_CHANGE all reload from the top; mIsPageShow is set after the task
        // is queued, and onReceiveRep reads it to keep the scroll position.
        if (refreshType == ERefreshType.REFRESH
                || refreshType == ERefreshType.SHOW
                || refreshType == ERefreshType.DATA_CHANGE) {
            onRequestOrRefresh(false, true);
            mIsPageShow = true;
        }
    }
}
