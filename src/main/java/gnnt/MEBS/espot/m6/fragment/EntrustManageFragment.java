/*
 * Shows one tab of the order list: the tag argument picks current or history orders and the
 * buy/sell side. onRefreshOrRequest builds a query and queues a cancelable task, and the reply
 * comes back through onReceiveRep. For current orders that method merges the reply into a list
 * shared through MemoryData and rebuilds this tab's rows from it; for history it merges the reply
 * into this fragment's own paged list. Tapping a row opens a detail screen, and a cancel button
 * confirms, sends a cancel request and reloads on success. A state filter set from outside applies
 * at once if the tab is visible; otherwise onHiddenChanged applies it, and that method also
 * reloads when the shared list changed after this tab last built its rows.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.EntrustDetailActivity;
import gnnt.MEBS.espot.m6.activity.EntrustManageActivity;
import gnnt.MEBS.espot.m6.adapter.EntrustManageListAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CancelableCommunicateTask;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.EntrustQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.OrderCancelReqVO;
import gnnt.MEBS.espot.m6.vo.response.EntrustQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.OrderCancelRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Package:gnnt.MEBS.espot.m6.fragment
 * ClassName:EntrustManageFragment<br/>
 * Description: <br/> 委托管理的列表
 */
public class EntrustManageFragment extends BaseFragment {
    /**
     * Number of history rows asked for in each request; the page to ask for is kept in
     * mCurrentPage.
     */
    private static final int PAGE_SIZE = 10;  // 每页条数
    /**
     * Request code for the detail screen; a RESULT_OK return under this code triggers a full
     * reload in onActivityResult.
     */
    private static final int REQUEST = 0;

    // 所有的tag
    public static final String TAG_CURR_ALL="current_all";
    public static final String TAG_CURR_BUY="current_buy";
    public static final String TAG_CURR_SELL="current_sell";

    /**
     * History tags; only these three switch the list so it can be pulled both ways, which is how
     * later pages get loaded.
     */
    public static final String TAG_HIS_ALL="history_all";
    public static final String TAG_HIS_BUY="history_buy";
    public static final String TAG_HIS_SELL="history_sell";

    /**
     * Read from the arguments in onCreate; onViewCreated turns it into mCurrOrHis and mBuySell.
     */
    private String mTag;
    /**
     * Latest state filter passed to setEntrustState; while the tab is hidden it can differ from
     * mCurEntrustState until onHiddenChanged copies it over.
     */
    private short mState;
    /**
     * 0 for current orders and 1 for history, set once from the tag.
     */
    private short mCurrOrHis;
    /**
     * Side filter from the tag: 1 for the buy tags, 2 for the sell tags, 3 for the all tags.
     */
    private short mBuySell;
    /**
     * State filter sent with history queries and applied locally to current orders, where a
     * negative value lets every state through; it starts at 0.
     */
    private short mCurEntrustState;
    private PullToRefreshListView mLvEntrustInfo;
    // 空界面
    private TextView mTvEmpty;
    private FrameLayout mFlEmpty;

    /**
     * Rows handed to the adapter. For current orders they are rebuilt from the shared list on each
     * reply; for history they build up page by page.
     */
    private List<EntrustQueryRepVO.EntrustInfo> mDataList = new ArrayList<>();
    private EntrustManageListAdapter mAdapter;
    /**
     * Next history page to request; it is reset to 1 on refresh and advanced only after a
     * successful reply that contains rows.
     */
    private int mCurrentPage = 1;
    /**
     * Tells onReceiveRep whether to empty mDataList before adding the reply (refresh) or to append
     * to it (load more).
     */
    private boolean mIsClear = true;

    /**
     * A single toast reused for every message, so new text replaces old text instead of queueing
     * another toast.
     */
    private Toast mErrorToast;

    /**
     * Time this tab last rebuilt its current-order rows; onHiddenChanged compares it with the
     * activity's data change time.
     */
    private long mPreDataUpdateTime;  // 当前fragment上次数据的更新时间

    /**
     * Query in flight; it is cancelled before a new one is queued and cleared when its reply
     * arrives.
     */
    private CancelableCommunicateTask mCurTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTag = bundle.getString("tag");
        }
    }

    /**
     * Stores the tag in the arguments, so onCreate can read it back, including when the system
     * recreates the fragment.
     */
    public static EntrustManageFragment getInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        EntrustManageFragment entrustManageFragment = new EntrustManageFragment();
        entrustManageFragment.setArguments(bundle);
        return entrustManageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entrust_manage, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The tag must be mapped before the first onRefreshOrRequest call below, because the query
        // depends on mCurrOrHis and mBuySell.
        super.onViewCreated(view, savedInstanceState);
        mLvEntrustInfo = (PullToRefreshListView) view.findViewById(R.id.lv_entrust_info);
        // 根据标签为mCurrOrHis(当前或者历史)和mBuySell赋值
        if (mTag.equals(TAG_CURR_ALL)) {
            mCurrOrHis = 0;
            mBuySell = 3;
        } else if (mTag.equals(TAG_CURR_BUY)) {
            mCurrOrHis = 0;
            mBuySell = 1;
        } else if (mTag.equals(TAG_CURR_SELL)) {
            mCurrOrHis = 0;
            mBuySell = 2;
        } else if (mTag.equals(TAG_HIS_ALL)) {
            mCurrOrHis = 1;
            mBuySell = 3;
            mLvEntrustInfo.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (mTag.equals(TAG_HIS_BUY)) {
            mCurrOrHis = 1;
            mBuySell = 1;
            mLvEntrustInfo.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (mTag.equals(TAG_HIS_SELL)) {
            mCurrOrHis = 1;
            mBuySell = 2;
            mLvEntrustInfo.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // Pulling down and pulling up both go to onRefreshOrRequest, which tells refresh from
        // load-more by its flag.
        mLvEntrustInfo.setOnRefreshListener(onRefreshListener);  // 刷新监听事件

        // 列表展示adapter
        mAdapter = new EntrustManageListAdapter(mContext);
        mAdapter.setOnItemClickListener(onItemClickListener);
        mAdapter.setOnCancelListener(onCancelListener);
        mLvEntrustInfo.setAdapter(mAdapter);

        // 设置加载错误/空界面
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) view.findViewById(R.id.fl_empty);
        // The frame replaces the list while the adapter is empty; its text and icon are set only
        // after a reply.
        mLvEntrustInfo.setEmptyView(mFlEmpty);

        // Created with empty text; each use sets the text before it shows the toast.
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        // 默认加载第一页
        onRefreshOrRequest(true, true);
    }

    /**
     * Description: <br/> 下拉刷新或者上拉加载更多
     *
     * @param isRefresh 是否是刷新动作
     */
    private void onRefreshOrRequest(boolean isRefresh, boolean showDialog) {
        // Clears the previous empty or error message while the new query runs.
        mTvEmpty.setText("");
        // With no logged-in user no query is sent; the dialog instead closes the host activity.
        User user = UserService.getInstance().getUser();
        if (user != null) {
            EntrustQueryReqVO queryReqVO = new EntrustQueryReqVO();
            queryReqVO.setUserID(user.getUserId());
            queryReqVO.setSessionID(user.getSessionId());
            queryReqVO.setCurrentOrHistroy(mCurrOrHis);

            // 如果是请求当前委托，则一次性请求所有
            if (mCurrOrHis == 0) {
                // All current tabs share one list in MemoryData, so the query asks for every side
                // and each tab filters locally. The stored update time goes out with the query and
                // is replaced from each successful reply that has rows.
                queryReqVO.setUpdateTime(MemoryData.getInstance().getEntrustUpdateTime());
                queryReqVO.setBuySell((short) 3);  // 买卖方向一次请求全部
            } else if (mCurrOrHis == 1) {
                // 刷新或者上拉加载的判断
                if (isRefresh) {
                    // Refresh: start again at page 1 and drop the old rows when the reply arrives.
                    mIsClear = true;
                    mCurrentPage = 1;
                } else {
                    // Load more: keep the rows and also send the last shown order number. For
                    // example, after one page of 10 the request carries page 2 and the tenth row's
                    // number.
                    mIsClear = false;
                    if (mDataList.size() > 0) {
                        queryReqVO.setLastEntrustNO(mDataList.get(mDataList.size() - 1).getEntrustNo());
                    }
                }
                queryReqVO.setPageSize(PAGE_SIZE);
                queryReqVO.setPageNumber(mCurrentPage);
                queryReqVO.setBuySell(mBuySell);  // 买卖方向还是根据当前的标签
                queryReqVO.setEntrustState(mCurEntrustState);
            }
            // 如果任务已经存在，先取消它
            if (mCurTask != null) {
                mCurTask.cancel();
            }
            // 发送请求
            mCurTask = new CancelableCommunicateTask(this, queryReqVO);
            // The pull gestures pass false and switch the task to dialog type 2; other callers
            // keep the task's default.
            if (!showDialog) {
                mCurTask.setDialogType(2);
            }
            MemoryData.getInstance().addTask(mCurTask);
        } else {
            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                    getString(R.string.main_login_failure), getString(R.string.ensure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();  // 如果user为null，则销毁Activity
                        }
                    }, -1).show();
        }
    }

    /**
     * Pull down reloads from page 1. Pull up appends the next page, and only history tabs enable
     * it.
     */
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            onRefreshOrRequest(true, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            onRefreshOrRequest(false, false);
        }
    };

    /**
     * Handles both query replies and cancel replies; a null reply is ignored.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO != null) {
            if (repVO instanceof EntrustQueryRepVO) {
                // The reply ends the tracked query and stops the pull indicator whatever the
                // outcome.
                mCurTask = null;
                mLvEntrustInfo.onRefreshComplete();
                // Current tabs never change mIsClear from true, so their rows are always emptied
                // and rebuilt from the shared list below.
                if (mIsClear) {
                    mDataList.clear();
                }

                List<EntrustQueryRepVO.EntrustInfo> entrustInfoList = null;
                if (mCurrOrHis == 0) {
                    entrustInfoList = MemoryData.getInstance().getEntrustInfoList();
                }

                EntrustQueryRepVO queryRepVO = (EntrustQueryRepVO) repVO;
                EntrustQueryRepVO.EntrustQueryResult result = queryRepVO.getResult();
                // A return code of 0 means success; any other code shows the server message and,
                // with no rows, the load-error view.
                if (result != null && result.getRetCode() == 0) {
                    EntrustQueryRepVO.EntrustQueryResultList resultList = queryRepVO.getResultList();
                    // Rows that arrived are merged into the shared list for current orders and
                    // into mDataList for history.
                    if (resultList != null && resultList.getEntrustInfoList() != null && resultList.getEntrustInfoList().size() > 0) {
                        List<EntrustQueryRepVO.EntrustInfo> gainEntrustInfoList = resultList.getEntrustInfoList();
                        if (mCurrOrHis == 0) { // 如果是当前委托的情况
                            // 合并数据
                            mergeEntrustInfoList(gainEntrustInfoList, entrustInfoList);
                            // 底层的更新时间必须更新
                            MemoryData.getInstance().setEntrustUpdateTime(result.getUpdateTime());
                            // Activity中的更新时间修改
                            EntrustManageActivity.setPreDataChangeTime(System.currentTimeMillis());
                        } else {  // 历史委托的情况
                            mergeEntrustInfoList(gainEntrustInfoList, mDataList);
                            // The page advances only when rows arrived, so an empty page is asked
                            // for again on the next pull.
                            mCurrentPage = mCurrentPage + 1;
                        }
                    } else if (mCurrOrHis == 1) {
                        // An empty history page only shows a toast; the rows already loaded stay.
                        mErrorToast.setText(R.string.list_not_find_more_data);
                        mErrorToast.show();
                    }

                    // Rebuilds from the shared list and keeps rows whose side matches (3 keeps
                    // both sides) and whose state matches (a negative filter keeps all). For
                    // example, side 2 with filter -1 keeps every sell row in any state. This runs
                    // even when the reply brought no rows, so orders stored earlier still show.
                    if (mCurrOrHis == 0) {  // 如果是当前委托的情况
                        // 展示所有
                        for (int i = 0; i < entrustInfoList.size(); i++) {
                            if (mBuySell == 3 || mBuySell == entrustInfoList.get(i).getBuySell()) {
                                if (mCurEntrustState < 0 || mCurEntrustState == entrustInfoList.get(i).getEntrustState()) {
                                    mDataList.add(entrustInfoList.get(i));
                                }
                            }
                        }
                        // Marks this tab as up to date with the shared list, for the check in
                        // onHiddenChanged.
                        mPreDataUpdateTime = System.currentTimeMillis();
                    }

                    // Nothing to show: current tabs also get the no-more-data toast, then the
                    // empty icon and text are shown.
                    if (mDataList.size() == 0) {
                        if (mCurrOrHis == 0) {
                            mErrorToast.setText(R.string.list_not_find_more_data);
                            mErrorToast.show();
                        }
                        // 没有数据展示的操作
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                        mTvEmpty.setText(R.string.list_empty_data);
                    }
                } else {
                    // With no result object at all there is no message to show, only the error
                    // view when the list is empty.
                    if (result != null) {
                        mErrorToast.setText(result.getRetMessage());
                        mErrorToast.show();
                    }
                    if (mDataList.size() == 0) {
                        // 请求错误的情况
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                        mTvEmpty.setText(R.string.list_load_error);
                    }
                }
                // The adapter gets the same list instance on every reply.
                mAdapter.setDataList(mDataList);
            } else if (repVO instanceof OrderCancelRepVO) {
                OrderCancelRepVO orderCancelRepVO = (OrderCancelRepVO) repVO;
                OrderCancelRepVO.OrderCancelResult result = orderCancelRepVO.getResult();
                // A cancel reply without a result is ignored. On success the dialog's button
                // reloads the list; on failure the server message is shown.
                if (result != null) {
                    if (result.getRetCode() == 0) {
                        // 成功的情况--更新当前委托
                        DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                                getString(R.string.entrust_manage_cancel_entrust_success),
                                getString(R.string.ensure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onRefreshOrRequest(true, true);
                                    }
                                }, -1).show();
                    } else { // 撤单失败
                        DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                                result.getRetMessage(),
                                getString(R.string.ensure), null, -1).show();
                    }
                }
            }
        }
    }

    /**
     * Description: <br/> 将新获取的列表内容加入到list中,若有重复,则用新的替换旧的,最后排序
     *
     * @param newEntrustInfoList  新获取的内容
     * @param destEntrustInfoList 当前的列表
     */
    private synchronized void mergeEntrustInfoList(List<EntrustQueryRepVO.EntrustInfo> newEntrustInfoList, List<EntrustQueryRepVO.EntrustInfo> destEntrustInfoList) {
        for (int i = 0; i < newEntrustInfoList.size(); i++) {
            boolean include = false;
            for (int j = 0; j < destEntrustInfoList.size(); j++) {
                if (newEntrustInfoList.get(i).getEntrustNo().equals(destEntrustInfoList.get(j).getEntrustNo())) {
                    destEntrustInfoList.set(j, newEntrustInfoList.get(i));
                    include = true;
                    break;
                }
            }
            if (!include) {
                destEntrustInfoList.add(newEntrustInfoList.get(i));
            }
        }
        Collections.sort(destEntrustInfoList);
    }

    /**
     * Opens the detail screen for one order with mode 1, the current/history flag as text and the
     * dealer ID; the result comes back under REQUEST.
     */
    private EntrustManageListAdapter.OnItemClickListener onItemClickListener = new EntrustManageListAdapter.OnItemClickListener() {
        @Override
        public void onClick(String entrustNo) {
            // 跳转到详情界面
            startActivityForResult(EntrustDetailActivity.getStartIntent(mContext, 1,
                    entrustNo, String.valueOf(mCurrOrHis), UserService.getInstance().getUser().getUserInfo().getDealerID()), REQUEST);
        }
    };

    /**
     * Asks for confirmation first; cancelEntrust runs only from the dialog's confirm button.
     */
    private EntrustManageListAdapter.OnCancelListener onCancelListener = new EntrustManageListAdapter.OnCancelListener() {
        @Override
        public void onCancel(final String entrustNo) {
            // 展示dialog确认撤单,发送请求
            DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                    getString(R.string.entrust_manage_confirm_cancel_entrust),
                    getString(R.string.ensure), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelEntrust(entrustNo);
                        }
                    }, null, -1).show();
        }
    };

    /**
     * Description: <br/> 发送撤单请求
     *
     * @param entrustNo 要撤单的订单号
     */
    private void cancelEntrust(String entrustNo) {
        User user = UserService.getInstance().getUser();
        if (user != null) {
            OrderCancelReqVO reqVO = new OrderCancelReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setOrderID(entrustNo);

            CommunicateTask task = new CommunicateTask(this, reqVO);
            MemoryData.getInstance().addTask(task);
        } else {
            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                    getString(R.string.main_login_failure), getString(R.string.ensure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();  // 如果user为null，则销毁Activity
                        }
                    }, -1).show();
        }
    }

    /**
     * The state is always stored. It is applied only while the tab is visible, and a reload runs
     * only when the tab is also resumed; a hidden tab picks the state up in onHiddenChanged.
     */
    public void setEntrustState(short state) {
        mState = state;
        // 当前fragment没有隐藏才去设置state，否则在隐藏或者显示的时候做判断
        if (!isHidden()) {
            mCurEntrustState = mState;
            if (isResumed()) {
                mAdapter.clearDataList();
                onRefreshOrRequest(true, true);
            }
        }
    }

    /**
     * Reloads when the detail screen finishes with RESULT_OK, for example after the order was
     * changed there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST && resultCode == Activity.RESULT_OK) {
            onRefreshOrRequest(true, true);
        }
    }

    /**
     * When the tab is shown there are three cases: a changed state filter reloads with the new
     * filter; an empty list reloads if the tab is resumed; and a current tab reloads when its rows
     * are older than the activity's last data change.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mCurEntrustState != mState) {
                mCurEntrustState = mState;
                mAdapter.clearDataList();
                onRefreshOrRequest(true, true);
            } else {
                if (mDataList.size() == 0 && isResumed()) {
                    onRefreshOrRequest(true, true);
                } else if (mCurrOrHis == 0 && mPreDataUpdateTime < EntrustManageActivity.getPreDataChangeTime()) {  // 如果是当前委托
                    onRefreshOrRequest(true, true);
                }
            }
        }
    }
}
