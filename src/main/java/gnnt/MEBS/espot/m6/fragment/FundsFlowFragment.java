/*
 * Shows a paged, pull-to-refresh list of fund flow records for the logged-in user, in current or
 * history mode chosen by the "tag" argument. Every load goes through onRefreshOrRequest, which
 * builds a FundFlowQueryReqVO and queues a CancelableCommunicateTask. The reply comes back in
 * onReceiveRep, which empties the list when the request set mIsClear, merges the new rows by flow
 * number and hands the list to the adapter. Current mode pages by the last row's flow number,
 * while history mode pages by a counter that only a non-empty successful reply advances. The
 * search box, setBusinessNo and onHiddenChanged change the contract and business filters and
 * trigger reloads.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
import gnnt.MEBS.espot.m6.adapter.FundsFlowListAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CancelableCommunicateTask;
import gnnt.MEBS.espot.m6.view.SearchView;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.FundFlowQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.FundFlowQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.List;

public class FundsFlowFragment extends BaseFragment {
    /**
     * Tag values passed through getInstance; onViewCreated maps them to mode 0 and 1.
     */
    public static final String TAG_CURRENT = "current";
    public static final String TAG_HISTORY = "history";
    //0是当前  1是历史
    private short mCurrOrHis;
    /**
     * Read from the arguments in onCreate; onViewCreated calls equals on it, so the fragment must
     * be built through getInstance.
     */
    private String mTag;

    private PullToRefreshListView mLvFoundsFlow;

    private Toast mErrorToast;

    /**
     * Owned by the fragment and changed in place by each reply: cleared, merged into, then handed
     * to the adapter.
     */
    private List<FundFlowQueryRepVO.FundFlowInfo> mDataList = new ArrayList<FundFlowQueryRepVO.FundFlowInfo>();
    private FundsFlowListAdapter mAdapter;

    private TextView mTvEmpty;
    private FrameLayout mFlEmpty;

    private SearchView mSearchView;

    /**
     * Last value given to setBusinessNo; it differs from mCurBusinessNo while a change made during
     * hiding is still pending.
     */
    private int mBusinessNo;//业务编号
    /**
     * Business number actually sent with each request; onHiddenChanged copies mBusinessNo into it
     * when the two differ.
     */
    private int mCurBusinessNo;//业务编号

    private CancelableCommunicateTask mCurTask;
    private static final int PAGE_SIZE = 10;
    /**
     * History page to request next: reset to 1 by a refresh and advanced only after a non-empty
     * successful reply.
     */
    private int mCurrentPage = 1;
    /**
     * Contract filter sent with every request; empty until a search is made.
     */
    private String mContractNo = "";

    /**
     * Set by each request and read by the matching reply to decide whether the list is replaced or
     * merged into.
     */
    private boolean mIsClear;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTag = bundle.getString("tag");
        }
    }

    public static FundsFlowFragment getInstance(String currOrHis) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", currOrHis);
        FundsFlowFragment fundsFlowFragment = new FundsFlowFragment();
        fundsFlowFragment.setArguments(bundle);
        return fundsFlowFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_funds_flow, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A tag matching neither constant leaves mCurrOrHis at its default 0, so the fragment runs
        // in current mode.
        if (mTag.equals(TAG_CURRENT)) {
            mCurrOrHis = 0;
        } else if (mTag.equals(TAG_HISTORY)) {
            mCurrOrHis = 1;
        }

        mLvFoundsFlow = (PullToRefreshListView) view.findViewById(R.id.lv_founds_flow);
        mAdapter = new FundsFlowListAdapter(mContext);
        mLvFoundsFlow.setAdapter(mAdapter);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) view.findViewById(R.id.fl_empty);
        mLvFoundsFlow.setEmptyView(mFlEmpty);
        // BOTH enables pull-down for a reload from the start and pull-up for the next page.
        mLvFoundsFlow.setMode(PullToRefreshBase.Mode.BOTH);
        mLvFoundsFlow.setOnRefreshListener(onRefreshListener);

        mSearchView = (SearchView) view.findViewById(R.id.searchView);
        mSearchView.setOnSearchListener(onSearchListener);
        mSearchView.setOnTextClearListener(onTextClearListener);

        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

        // The first load shows the dialog and does not ask for clearing, since the list is still
        // empty.
        onRefreshOrRequest(true, true, false);
    }

    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down reloads from the start without the dialog and asks the reply to replace
            // the list.
            onRefreshOrRequest(true, false, true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up appends the next page and keeps the existing rows.
            onRefreshOrRequest(false, false, false);
        }
    };

    private SearchView.OnSearchListener onSearchListener = new SearchView.OnSearchListener() {
        @Override
        public void onSearch(String key) {
            hideInputMethod();
            // Searching the same key again does nothing; a new key reloads from the start with the
            // list cleared.
            if (!TextUtils.equals(key, mContractNo)) {
                mContractNo = key;
                onRefreshOrRequest(true, true, true);
            }
        }
    };
    private SearchView.OnTextClearListener onTextClearListener = new SearchView.OnTextClearListener() {
        @Override
        public void onTextClear() {
            // Clearing the field reloads only when a filter was in force.
            if (!"".equals(mContractNo)) {
                mContractNo = "";
                onRefreshOrRequest(true, true, true);
            }
        }
    };

    /**
     * isRefresh restarts from the first page, showDialog false is used for the pull gestures, and
     * isClear asks the reply to empty the list first (history mode clears on every refresh
     * regardless).
     */
    private void onRefreshOrRequest(boolean isRefresh, boolean showDialog, boolean isClear) {
        mTvEmpty.setText("");
        hideInputMethod();
        User user = UserService.getInstance().getUser();
        if (user != null) {
            FundFlowQueryReqVO queryReqVO = new FundFlowQueryReqVO();
            queryReqVO.setUserID(user.getUserId());
            queryReqVO.setSessionID(user.getSessionId());
            queryReqVO.setCurrentOrHistroy(mCurrOrHis);
            // Current mode pages by flow number: a refresh sends 0, and a load-more sends the last
            // row's number, e.g. a last row numbered 57 sends LastFlowNo 57 with RecordCount 10.
            if (mCurrOrHis == 0) {
                int lastFlowNo = 0;
                if (isRefresh) {
                    // Same as mIsClear = isClear; refreshes without clearing rely on the merge to
                    // replace rows with matching flow numbers.
                    if (isClear) {
                        mIsClear = true;
                    } else {
                        mIsClear = false;
                    }
                } else {
                    mIsClear = false;
                    if (mDataList.size() > 0) {
                        lastFlowNo = mDataList.get(mDataList.size() - 1).getFlowNo();//查询数据列表后面数据，传入最后一行数据的Id
                    }
                }
                queryReqVO.setRecordCount(PAGE_SIZE);
                queryReqVO.setLastFlowNo(lastFlowNo);
            } else {
                // History mode restarts at page 1 and clears on any refresh, whatever isClear
                // says.
                if (isRefresh) {
                    mIsClear = true;
                    mCurrentPage = 1;
                } else {
                    mIsClear = false;
                }
                queryReqVO.setPageSize(PAGE_SIZE);
                queryReqVO.setPageNumber(mCurrentPage);
            }

            //创建请求任务
            mCurTask = new CancelableCommunicateTask(this, queryReqVO);
            if (!showDialog) {
                mCurTask.setDialogType(2);
            }
            // The filters are set before addTask queues the task.
            queryReqVO.setBusinessNo(mCurBusinessNo);
            queryReqVO.setContractNo(mContractNo);
            MemoryData.getInstance().addTask(mCurTask);
        } else {
            // With no logged-in user no request is made; the message dialog finishes the host
            // activity when confirmed.
            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), getString(R.string.main_login_failure), getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FundsFlowFragment.this.getActivity().finish();
                }
            }, -1).show();
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        //判断RepVO是什么请求的反馈
        if (repVO != null && repVO instanceof FundFlowQueryRepVO) {
            mCurTask = null;
            // Stops the pull indicator for either direction, whatever the outcome.
            mLvFoundsFlow.onRefreshComplete();
            // Clearing happens before the result is checked, so a refresh that fails also empties
            // the list and then shows the error empty view.
            if (mIsClear)
                mDataList.clear();
            //资金流水状况查询反馈消息
            FundFlowQueryRepVO queryRepVO = (FundFlowQueryRepVO) repVO;
            FundFlowQueryRepVO.FundFlowQueryResult result = queryRepVO.getResult();
            if (result != null && result.getRetCode() == 0) {
                FundFlowQueryRepVO.FundFlowQueryResultList resultList = queryRepVO.getResultList();
                if (resultList != null && resultList.getFundFlowInfoList() != null && resultList.getFundFlowInfoList().size() > 0) {
                    List<FundFlowQueryRepVO.FundFlowInfo> flowInfoList = resultList.getFundFlowInfoList();
                    // Both modes merge, but only history advances the page, so an empty or failed
                    // reply leaves the same page to be asked for next time.
                    if (mCurrOrHis == 0) {
                        mergeFundFlowInfoList(flowInfoList);
                    } else {
                        mergeFundFlowInfoList(flowInfoList);
                        mCurrentPage++;
                    }
                } else {
                    // An empty success reply always toasts "no more data"; the empty-state icon
                    // and text appear only when the list is still empty, such as a search with no
                    // hits.
                    mErrorToast.setText(R.string.list_not_find_more_data);
                    mErrorToast.show();
                    if (mDataList.size() == 0) {
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        // 50 pixels between the icon drawn above the text and the text.
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                        mTvEmpty.setText(R.string.list_empty_data);
                    }
                }
            } else {
                // A null result gives no toast, only the empty view when the list is empty.
                if (queryRepVO.getResult() != null) {
                    mErrorToast.setText(queryRepVO.getResult().getRetMessage());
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
            // Runs on every handled reply, including failures, so the adapter always shows the
            // current list.
            mAdapter.setDataList(mDataList);
        }
    }

    /**
     * Replaces in place any row with the same flow number and appends the rest in reply order,
     * e.g. list [5,4,3] with reply [3,2] becomes [5,4,3',2]. Cost grows with list size times reply
     * size.
     */
    private synchronized void mergeFundFlowInfoList(List<FundFlowQueryRepVO.FundFlowInfo> newFundFlowInfoList) {
        for (int i = 0; i < newFundFlowInfoList.size(); i++) {
            boolean include = false;
            for (int j = 0; j < mDataList.size(); j++) {
                if (newFundFlowInfoList.get(i).getFlowNo() == mDataList.get(j).getFlowNo()) {
                    mDataList.set(j, newFundFlowInfoList.get(i));
                    include = true;
                    break;
                }
            }

            if (!include) {
                mDataList.add(newFundFlowInfoList.get(i));
            }
        }
    }

    /**
     * While hidden only stores the value, which onHiddenChanged applies on showing; while visible
     * applies it at once and reloads with clearing if the fragment is resumed.
     */
    public void setBusinessNo(int businessNo) {
        this.mBusinessNo = businessNo;
        if (!isHidden()) {
            mCurBusinessNo = mBusinessNo;
            if (isResumed()) {
                onRefreshOrRequest(true, true, true);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 显示Fragment
            if (mCurBusinessNo != mBusinessNo) {
                mCurBusinessNo = mBusinessNo;
                onRefreshOrRequest(true, true, true);
            } else {
                // 业务编号未变但列表为空时重新请求
                if (mDataList.size() == 0) {
                    if (isResumed())
                        onRefreshOrRequest(true, true, false);
                }
            }
        }
    }
}
