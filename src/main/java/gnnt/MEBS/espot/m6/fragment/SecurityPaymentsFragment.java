/*
 * Shows a paged list of security payment flows, filtered by a tag from the arguments that sets the
 * flow type sent with each query. onRefreshOrRequest sends a SubscriptionQueryReqVO as a
 * CommunicateTask. onReceiveRep merges the returned SubscriptionInfo rows into mDataList and hands
 * the list to the adapter. On the first page it also reports the four payment totals to the
 * OnListRefreshListener. Pull-down restarts from the first page and pull-up asks for rows after
 * the last flow number held. mIsClear and mCurrentPage carry each request's kind and paging state
 * from the send to the reply.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.SecurityPaymentsActivity;
import gnnt.MEBS.espot.m6.adapter.SecurityPaymentsListAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.SubscriptionQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.SubscriptionQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.SubscriptionQueryRepVO.SubscriptionInfo;
import gnnt.MEBS.espot.m6.vo.response.SubscriptionQueryRepVO.SubscriptionQueryResult;
import gnnt.MEBS.espot.m6.vo.response.SubscriptionQueryRepVO.SubscriptionQueryResultList;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.List;

public class SecurityPaymentsFragment extends BaseFragment {
    /**
     * Tag values read from the "tag" argument; only the fund and compensate tags map to a nonzero
     * flow type, so the all-flow tag or any other value leaves the flow type at 0.
     */
    public static final String TAG_ALL_FLOW = "all_flow";
    public static final String TAG_FUND_FLOW = "found_flow";
    public static final String TAG_COMPENSATE_FLOW = "compensate_flow";

    /**
     * Receives the lowest, current, out and in security payment amounts from a successful reply
     * while the page counter is still 1.
     */
    public interface OnListRefreshListener {
        void onRefresh(double lowestSecurityPayment, double currSecurityPayment, double outSecurityPayment, double inSecurityPayment);
    }

    /**
     * Number of rows requested per query.
     */
    private static final int PAGE_SIZE = 10;

    private String mTag;
    /**
     * Set by each request and read when its reply arrives: true for a refresh, which clears the
     * list before merging and scrolls back to the top.
     */
    private boolean mIsClear;
    private Toast mErrorToast;
    /**
     * Time of the last refresh that returned rows; starts at 0 and is compared in onHiddenChanged
     * against the activity's last subscription change time.
     */
    private long mPreDataUpdateTime;
    private TextView mTvEmpty;
    private FrameLayout mFlEmpty;
    /**
     * Flow type sent with every query: 1 for fund, 2 for compensate, otherwise the default 0.
     */
    private short mFlowType;
    private PullToRefreshListView mLvSubscriptionInfo;
    private SecurityPaymentsListAdapter mAdapter;
    private List<SubscriptionInfo> mDataList = new ArrayList<>();
    private OnListRefreshListener onListRefreshListener;

    /**
     * Counts successful non-empty replies since the last refresh. It only decides whether the
     * payment totals are reported, because pull-up paging uses the last flow number instead.
     */
    private int mCurrentPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTag = bundle.getString("tag");
        }
    }

    public static SecurityPaymentsFragment getInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        SecurityPaymentsFragment securityPaymentsFragment = new SecurityPaymentsFragment();
        securityPaymentsFragment.setArguments(bundle);
        return securityPaymentsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security_payments, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mTag.equals(TAG_FUND_FLOW)) {
            mFlowType = 1;
        } else if (mTag.equals(TAG_COMPENSATE_FLOW)) {
            mFlowType = 2;
        }

        mLvSubscriptionInfo = (PullToRefreshListView) view.findViewById(R.id.lv_security_payments);
        mAdapter = new SecurityPaymentsListAdapter(mContext);
        mLvSubscriptionInfo.setAdapter(mAdapter);

        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) view.findViewById(R.id.fl_empty);
        // The frame shown when the list is empty; its text child is filled in by onReceiveRep.
        mLvSubscriptionInfo.setEmptyView(mFlEmpty);
        // BOTH enables pull-down to refresh and pull-up to load more.
        mLvSubscriptionInfo.setMode(Mode.BOTH);
        mLvSubscriptionInfo.setOnRefreshListener(onRefreshListener);

        // One toast instance is reused, and its text is replaced for each message.
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

        // First load runs as a refresh with the task's default dialog.
        onRefreshOrRequest(true, true);
    }

    private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {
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
     * isRefresh restarts paging at page 1 and marks the reply to replace the list. Otherwise the
     * query carries the flow number of the last row held, so the next page starts after it. When
     * showDialog is false, dialog type 2 is set on the task, as the pull gestures do.
     */
    public void onRefreshOrRequest(boolean isRefresh, boolean showDialog) {
        // Clears the empty-view message so no stale text shows while the request is pending.
        mTvEmpty.setText("");
        User user = UserService.getInstance().getUser();
        if (user != null) {
            SubscriptionQueryReqVO queryReqVO = new SubscriptionQueryReqVO();
            queryReqVO.setUserID(user.getUserId());
            queryReqVO.setSessionID(user.getSessionId());
            if (isRefresh) {
                mIsClear = true;
                mCurrentPage = 1;
            } else {
                mIsClear = false;
                // With an empty list no last flow ID is set, so a pull-up on an empty list sends
                // none.
                if (mDataList.size() > 0) {
                    queryReqVO.setLastFlowID(mDataList.get(mDataList.size() - 1).getFlowNo());
                }
            }
            queryReqVO.setPageSize(PAGE_SIZE);
            queryReqVO.setFlowType(mFlowType);
            CommunicateTask task = new CommunicateTask(this, queryReqVO);
            if (!showDialog) {
                task.setDialogType(2);
            }
            MemoryData.getInstance().addTask(task);
        } else {
            // Without a logged-in user no query is sent, and confirming the dialog finishes the
            // host activity.
            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                    getString(R.string.main_login_failure),
                    getString(R.string.ensure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }, -1).show();
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // The pull indicator is reset before any checks, so it stops even for an unexpected or
        // null reply.
        mLvSubscriptionInfo.onRefreshComplete();
        if (repVO != null && (repVO instanceof SubscriptionQueryRepVO)) {
            // Clearing happens before the return code is checked, so a failed refresh empties the
            // list and the load-error empty view is shown.
            if (mIsClear) {
                mDataList.clear();
            }
            SubscriptionQueryRepVO queryRepVO = (SubscriptionQueryRepVO) repVO;
            SubscriptionQueryResult result = queryRepVO.getResult();
            // Unlike the refuse dialog, only a return code of exactly 0 counts as success here.
            if (result != null && result.getRetCode() == 0L) {
                // Totals are reported only for the first reply after a refresh. Example: a refresh
                // sets the page to 1, and its reply reports totals and, if rows came back, moves
                // the page to 2. Later pull-up replies then skip the listener.
                if (mCurrentPage == 1 && onListRefreshListener != null) {
                    onListRefreshListener.onRefresh(result.getLowestSecurityPayment(), result.getCurrSecurityPayment(),
                            result.getOutSecurityPayment(), result.getInSecurityPayment());
                }
                SubscriptionQueryResultList resultList = queryRepVO.getResultList();
                if (resultList != null && resultList.getSubscriptionInfoList() != null
                        && resultList.getSubscriptionInfoList().size() > 0) {
                    List<SubscriptionInfo> subscriptionInfoList = resultList.getSubscriptionInfoList();

                    // The merge edits mDataList in place and returns it, so this assignment keeps
                    // the same list object.
                    mDataList = getMergeSubscriptionInfoList(subscriptionInfoList);

                    mCurrentPage++;
                    // The refresh time is recorded only when a refresh actually returned rows.
                    if (mIsClear) {
                        mPreDataUpdateTime = System.currentTimeMillis();
                    }
                } else {
                    // A successful reply with no rows shows a no-more-data toast; the empty
                    // picture and text appear only if nothing is held at all.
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
                // A failure with a result shows the server message; a null result shows no toast.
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
            // The adapter is updated on every reply of the right type, including failures, so a
            // cleared list is shown empty.
            mAdapter.setDataList(mDataList);
            // After a refresh the list scrolls back to the first row.
            if (mIsClear) {
                mLvSubscriptionInfo.getRefreshableView().setSelection(0);
            }
        }
    }

    /**
     * Upserts by flow number: a new row whose flow number is already held replaces that entry in
     * place, and any other row is appended. Example: with A and B held and new rows B2 and C,
     * where B2 shares B's flow number, the result is A, B2, C.
     */
    private synchronized List<SubscriptionInfo> getMergeSubscriptionInfoList(List<SubscriptionInfo> newSubscriptionInfoList) {
        for (int i = 0; i < newSubscriptionInfoList.size(); i++) {
            boolean include = false;
            for (int j = 0; j < mDataList.size(); j++) {
                if (newSubscriptionInfoList.get(i).getFlowNo().equals(mDataList.get(j).getFlowNo())) {
                    mDataList.set(j, newSubscriptionInfoList.get(i));
                    include = true;
                    break;
                }
            }
            if (!include) {
                mDataList.add(newSubscriptionInfoList.get(i));
            }
        }
        return mDataList;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment becomes visible it reloads with a dialog if it holds no rows and
            // is resumed. Otherwise it reloads if its last refresh is older than the activity's
            // last subscription change time.
            if (mDataList.size() == 0 && isResumed()) {
                onRefreshOrRequest(true, true);
            } else if (mPreDataUpdateTime < SecurityPaymentsActivity.getPreChangeSubscriptionTime()) {
                onRefreshOrRequest(true, true);
            }
        }
    }

    /**
     * Replies that arrive before a listener is set skip the totals.
     */
    public void setOnListRefreshListener(OnListRefreshListener onListRefreshListener) {
        this.onListRefreshListener = onListRefreshListener;
    }
}
