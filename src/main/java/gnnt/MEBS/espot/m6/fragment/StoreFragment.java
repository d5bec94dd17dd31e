/*
 * Shows a searchable, pull-to-refresh list of stores loaded page by page from the server. Each row
 * has a dial button, and a title-bar button switches between login and publishing depending on
 * login state. Every load goes through requestStoreData, which records whether it is a refresh and
 * queues a CommunicateTask. The reply arrives in onReceiveRep, which either replaces or extends
 * the adapter rows and sets up the empty-state view. Loads run on view creation, on pull down or
 * up, on clearing the search box, on a changed key from the search screen, and on REFRESH, SHOW or
 * DATA_CHANGE refresh calls.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.SearchStoreActivity;
import gnnt.MEBS.espot.m6.activity.StoreDetailActivity;
import gnnt.MEBS.espot.m6.adapter.StoreListAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.ERefreshType;
import gnnt.MEBS.espot.m6.vo.request.StoreQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.StoreQueryRepVO;
import gnnt.MEBS.gnntUtil.log.ELogLevel;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * @类描述：寻货页面
 */
public class StoreFragment extends BaseFragment {

    /**
     * Fragment对应标识
     */
    public static final String TAG = "Store";
    /**
     * 货源信息页通信每页默认条数
     */
    private static final int PAGE_COUNT = 10;
    /**
     * Request code that ties the search screen's result back to onActivityResult.
     */
    private static final int STORE_QUERY_CODE = 2;//寻货搜索
    private View mStoreView;
    private TitleBar mTitleBar;
    /**
     * 无数据情况的提示语，空白
     */
    private TextView mTvEmpty;
    private FrameLayout mFlEmpty;
    private RelativeLayout mRelSearch;
    private TextView mTvStoreSearch;
    private ImageView mIvClear;
    private PullToRefreshListView mRefreshListView;
    private StoreListAdapter mStoreListAdapter;
    /**
     * Key used by the first load, the clear button and refresh calls; it starts empty, so the
     * first query sends an empty key.
     */
    private String mSearchText = "";
    /**
     * One Toast reused through setText, so a new message replaces the shown text instead of
     * queuing another toast.
     */
    private Toast mErrToast;
    /**
     * Mode of the most recent request. It is set in requestStoreData and read in onReceiveRep to
     * decide whether the reply replaces or extends the list; with overlapping requests the last
     * one sent decides.
     */
    private boolean mIsRefresh;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Both the box and mSearchText are reset before reloading, so pull-to-refresh
                // (which reads the box) and refresh (which reads mSearchText) keep using the same
                // empty key.
                case R.id.iv_store_clear:
                    mTvStoreSearch.setText("");
                    mSearchText = "";
                    requestStoreData(mSearchText, true, true);
                    break;
                case R.id.rel_searchView:
                    // Passes the current key so the search screen opens with it; the chosen key
                    // comes back through onActivityResult under STORE_QUERY_CODE.
                    String searchKey = mTvStoreSearch.getText().toString();
                    //进入搜索界面
                    Intent intent = SearchStoreActivity.getSearchStoreIntent(mContext, searchKey);
                    startActivityForResult(intent, STORE_QUERY_CODE);
                    break;
            }
        }
    };
    /**
     * edittext的onchange监听
     */
    private TextWatcher onEditTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Hides the clear icon while the box is empty and shows it once it holds text;
            // INVISIBLE keeps its space in the layout.
            if (TextUtils.isEmpty(editable.toString())) {
                mIvClear.setVisibility(View.INVISIBLE);
            } else {
                mIvClear.setVisibility(View.VISIBLE);
            }
        }
    };
    private View.OnClickListener onLeftButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Active only while logged out; onUserLoginStatusChanged swaps in the publish listener
            // after login.
            Intent intent=new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        }
    };
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            //刷新
            String searchKey = mTvStoreSearch.getText().toString();
            // Pull-down reloads from the first page without a loading dialog; the old rows are
            // replaced only when the reply arrives.
            requestStoreData(searchKey, true, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            //加载更多
            String searchKey = mTvStoreSearch.getText().toString();
            // Pull-up asks for the page after the last loaded row, and the reply is appended.
            requestStoreData(searchKey, false, false);
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The pull-to-refresh list puts its own header row above the adapter rows, so list
            // position 1 is adapter item 0.
            StoreQueryRepVO.Store store = mStoreListAdapter.getItem(position - 1);
            Intent intent = StoreDetailActivity.getStoreDetail(mContext,
                    store.getStoreNum(),
                    store.getStoreName());
            startActivity(intent);
        }
    };
    private StoreListAdapter.OnCallClickListener onCallClickListener = new StoreListAdapter.OnCallClickListener() {
        @Override
        public void onCallClick(final String telephone) {

            // Asks for confirmation first. On ensure, ACTION_DIAL opens the dialer with the number
            // filled in rather than placing the call, and NEW_TASK allows starting it from
            // mContext even when that is not an Activity.
            Dialog confirmDialog = DialogTool.createConfirmDialog(mContext,
                    getString(R.string.confirmDialogTitle),
                    getString(R.string.store_call, telephone),
                    getString(R.string.ensure),
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancel only closes the dialog.
                            dialogInterface.dismiss();
                        }
                    },
                    -1);
            confirmDialog.show();
        }
    };
    private View.OnClickListener onPublishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent=new Intent(mContext,EntrustPublishActivity.class);
            // Opens publishing with OPEN_FROM_ENTRUST_PUBLISH in the startFrom extra;
            // UserCenterFragment reaches the same mode through getStartIntent.
            intent.putExtra("startFrom",EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH);
            startActivity(intent);
        }
    };

    /**
     * 创建寻货页面的视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initViews looks up every child through it.
        mStoreView = inflater.inflate(R.layout.fragment_store, null);
        GnntLog.setLogLevel(ELogLevel.DEBUG);
        initViews();
        return mStoreView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs here, after initViews has built the adapter, using the current key
        // and a loading dialog.
        requestStoreData(mSearchText, true, true);
    }

    private void initViews() {
        mTitleBar = (TitleBar) mStoreView.findViewById(R.id.titleBar_store);
        mTvEmpty = (TextView) mStoreView.findViewById(R.id.tv_empty);
        mRelSearch = (RelativeLayout) mStoreView.findViewById(R.id.rel_searchView);
        mTvStoreSearch = (TextView) mStoreView.findViewById(R.id.tv_storeSearch);
        mRefreshListView = (PullToRefreshListView) mStoreView.findViewById(R.id.ptr_store);
        mIvClear = (ImageView) mStoreView.findViewById(R.id.iv_store_clear);
        mFlEmpty= (FrameLayout) mStoreView.findViewById(R.id.fl_empty);
        // BOTH enables pull-down (refresh) and pull-up (load more); the list shows mFlEmpty
        // whenever the adapter has no rows.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setClickable(true);
        mRefreshListView.setEmptyView(mFlEmpty);
        mStoreListAdapter = new StoreListAdapter(mContext);
        mRefreshListView.setAdapter(mStoreListAdapter);
        mRefreshListView.setOnRefreshListener(onRefreshListener);
        mRefreshListView.setOnItemClickListener(onItemClickListener);
        //设置搜索框的点击监听
        mRelSearch.setOnClickListener(onClickListener);
        //设置打电话按钮的点击监听
        mStoreListAdapter.setOnCallClickListener(onCallClickListener);
        mIvClear.setOnClickListener(onClickListener);
        mTvStoreSearch.addTextChangedListener(onEditTextChangeListener);
        //创建toast
        mErrToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        // Applies the current login state to the title bar once the views exist; later changes
        // arrive through the overridden callback.
        onUserLoginStatusChanged(UserService.getInstance().isLogin());
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof StoreQueryRepVO) {
            // Ends the pull indicator for every store reply, whether it succeeded or not.
            mRefreshListView.onRefreshComplete();
            StoreQueryRepVO storeQueryRepVO = (StoreQueryRepVO) repVO;
            StoreQueryRepVO.Result result = storeQueryRepVO.getResult();
            StoreQueryRepVO.StoreList resultList = storeQueryRepVO.getStoreList();
            // Rows are cleared here, on reply, not when the request is sent, so the old rows stay
            // visible while a refresh is in flight.
            if (mIsRefresh) {
                mStoreListAdapter.clearDataList();
            }
            // retCode 0 counts as success; any other code shows the server's message.
            if (result.getRetCode() == 0) {
                // Example: a refresh that returns no rows clears the list, shows the toast, and
                // because the count is 0 sets the empty icon and text. A load-more that returns no
                // rows keeps the existing rows and only shows the toast.
                if (resultList != null && resultList.getLists() != null && resultList.getLists().size() > 0) {
                    mStoreListAdapter.addDataList(resultList.getLists());
                } else {
                    //请求的是成功的，但是没有获取到数据，此时土司提示，下拉listview显示搜索为空的图标
                    mErrToast.setText(getString(R.string.list_not_find_more_data));
                    mErrToast.show();
                    if (mStoreListAdapter.getCount() == 0) {
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                        // Bounds must be set by hand because setCompoundDrawables, unlike the
                        // WithIntrinsicBounds variant, draws nothing without them.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//改变图标大小（相对于原图标）
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                        //当前界面无数据
                        mTvEmpty.setText(getString(R.string.list_empty_data));
                    }
                }
            } else {
                //返回不成功，toast提示给用户错误信息
                String errMsg = storeQueryRepVO.getResult().getRetMessage();
                mErrToast.setText(errMsg);
                mErrToast.show();
                // The error icon and text appear only when no rows remain; otherwise the old rows
                // stay and only the toast shows.
                if (mStoreListAdapter.getCount() == 0) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//改变图标大小（相对于原图标）
                    mTvEmpty.setCompoundDrawablePadding(50);
                    mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                    mTvEmpty.setText(getString(R.string.list_load_error));
                }
            }
        }
    }

    /**
     * 请求货源信息
     *
     * @param searchKey    搜索关键字
     * @param isRefresh    true:刷新，false:加载更多
     * @param isShowDialog true:加载框提示，false：没有加载框
     */
    private void requestStoreData(String searchKey, boolean isRefresh, boolean isShowDialog) {
        StoreQueryReqVO storeQueryReqVO = new StoreQueryReqVO();
        storeQueryReqVO.setStoreQuery(searchKey);
        storeQueryReqVO.setPageCount(PAGE_COUNT);
        // Stored before the task is queued, so onReceiveRep sees the mode of this request.
        mIsRefresh = isRefresh;
        if (!isRefresh && mStoreListAdapter.getCount() > 0) {
            // Paging is keyed on the last loaded row: its store number and update time tell the
            // server where the next page starts. With an empty list no marker is sent.
            StoreQueryRepVO.Store lastStoreData = mStoreListAdapter.getItem(mStoreListAdapter.getCount() - 1);
            // Example: with 10 rows loaded, row 9's values are sent together with PAGE_COUNT 10.
            storeQueryReqVO.setStoreNum(lastStoreData.getStoreNum());
            storeQueryReqVO.setUpdateTime(lastStoreData.getUpdateTime());
        }
        CommunicateTask task = new CommunicateTask(this, storeQueryReqVO);
        // Dialog type 0 goes with isShowDialog true and 2 with false, matching this method's
        // parameter doc.
        if (!isShowDialog) {
            task.setDialogType(2);
        } else {
            task.setDialogType(0);
        }
        // The task runs outside this call; its reply comes back through onReceiveRep.
        MemoryData.getInstance().addTask(task);
    }

    @Override
    public void refresh(ERefreshType refreshType) {
        super.refresh(refreshType);
        // Other refresh types only reach the base class. These three reload from the first page
        // with mSearchText and a loading dialog.
        if (refreshType == ERefreshType.REFRESH || refreshType == ERefreshType.SHOW || refreshType == ERefreshType.DATA_CHANGE) {
            requestStoreData(mSearchText, true, true);
        }
    }

    @Override
    public void onUserLoginStatusChanged(boolean isLogin) {
        if (isLogin) {
            //登录了,判断是否拥有发布货源权限
            if (!UserService.getInstance().getUser().getUserInfo().isCanPublishEntrust()) {
                // Without publish permission the button is hidden, but the label and listener
                // below are still set.
                mTitleBar.getLeftButton().setVisibility(View.GONE);
            }
            mTitleBar.setLeftButtonText(getString(R.string.home_post_info));
            mTitleBar.setOnLeftButtonClickListener(onPublishClickListener);
        } else {
            //未登录，显示登录
            mTitleBar.getLeftButton().setVisibility(View.VISIBLE);
            mTitleBar.setLeftButtonText(getString(R.string.login_title));
            mTitleBar.setOnLeftButtonClickListener(onLeftButtonClickListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == STORE_QUERY_CODE && resultCode == Activity.RESULT_OK) {
            //从搜索页面获取搜索的数据，并刷新
            mRefreshListView.getRefreshableView().setSelection(0);
            String searchKey = data.getStringExtra("searchKey");
            // An unchanged key skips the reload; TextUtils.equals also accepts a null extra
            // without throwing.
            if (!TextUtils.equals(searchKey, mSearchText)) {
                mSearchText = searchKey;
                mTvStoreSearch.setText(searchKey);
                //搜索
                requestStoreData(mSearchText, true, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
