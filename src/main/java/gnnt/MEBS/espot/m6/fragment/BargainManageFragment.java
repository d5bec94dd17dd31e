/*
 * Shows one tab of bargain records chosen by a tag, in current or history mode, filtered by
 * bargain type and state. onRefreshOrRequest builds a query and queues it through MemoryData. The
 * reply arrives in onReceiveRep, which merges the records and hands mDataList to the list adapter.
 * Current records are merged into a cache shared through MemoryData and then filtered locally,
 * while history records are paged from the server straight into mDataList. Adapter callbacks open
 * the detail screen, cancel a bargain or show agree and refuse dialogs, and each re-queries when
 * it succeeds; the state filter and the activity-wide change time are checked again whenever the
 * tab is shown.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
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
import gnnt.MEBS.espot.m6.activity.BargainDetailActivity;
import gnnt.MEBS.espot.m6.activity.BargainManageActivity;
import gnnt.MEBS.espot.m6.adapter.BargainManageListAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CancelableCommunicateTask;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.BargainCancelReqVO;
import gnnt.MEBS.espot.m6.vo.request.BargainQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.BargainCancelRepVO;
import gnnt.MEBS.espot.m6.vo.response.BargainQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.BargainQueryRepVO.BargainInfo;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Function: 议价信息Fragment
 */
public class BargainManageFragment extends BaseFragment {

    /**
     * Request code for the detail screen; onActivityResult re-queries only when a result comes
     * back with this code and RESULT_OK.
     */
    private static final int REQUEST = 1;
    /**
     * Number of history records asked for per page; current-mode queries send no page size.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * The six tags accepted by getInstance; onViewCreated maps each one to mCurrOrHis (0 for
     * current, 1 for history) and to mBargainType (3 for ALL, 1 for START, 2 for RECEIVE).
     */
    public static final String TAG_CURR_ALL = "current_all_bargain";
    public static final String TAG_CURR_START = "current_start_bargain";
    public static final String TAG_CURR_RECEIVE = "current_receive_bargain";
    public static final String TAG_HIS_ALL = "history_all_bargain";
    public static final String TAG_HIS_START = "history_start_bargain";
    public static final String TAG_HIS_RECEIVE = "history_receive_bargain";
    private PullToRefreshListView mLvBargainInfo;
    private BargainManageListAdapter mAdapter;
    /**
     * Rows handed to the adapter: rebuilt from the shared cache on every current-mode reply, and
     * grown page by page in history mode.
     */
    private List<BargainInfo> mDataList = new ArrayList<>();
    /**
     * Query task still waiting for its reply, cleared when that reply arrives; cancel requests are
     * not kept here.
     */
    private CancelableCommunicateTask mCurTask;
    private short mCurrOrHis;
    private short mBargainType;
    private String mTag;
    /**
     * Next history page to request: reset to 1 on pull-down and incremented only when a page
     * returns at least one record.
     */
    private int mCurrentPage = 1;
    /**
     * Whether the next query reply first empties mDataList; only a history load-more sets it
     * false, so current mode always rebuilds its rows from scratch.
     */
    private boolean mIsClear = true;
    private TextView mTvEmpty;
    private FrameLayout mFlEmpty;
    private Toast mErrorToast;
    /**
     * Filter actually in effect; a negative value accepts any state when current rows are
     * filtered, and history queries send the value unchanged (0 by default).
     */
    private short mCurBargainState;
    /**
     * Latest state passed to setBargainState, kept even while the tab is hidden so onHiddenChanged
     * can apply it later.
     */
    private short mState;
    /**
     * Time of this tab's last rebuild from the cache, compared with BargainManageActivity's change
     * time in onHiddenChanged.
     */
    private long mPreDataUpdateTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag must arrive through getInstance's arguments, because onViewCreated calls equals
        // on mTag.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTag = bundle.getString("tag");
        }
    }

    /**
     * Puts the tag in the arguments bundle, which the framework keeps when it re-creates the
     * fragment.
     */
    public static BargainManageFragment getInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        BargainManageFragment bargainManageFragment = new BargainManageFragment();
        bargainManageFragment.setArguments(bundle);
        return bargainManageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bargain_manage, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLvBargainInfo = (PullToRefreshListView) view.findViewById(R.id.lv_bargain_info);
        // Only the history tags enable pull-up paging through Mode.BOTH; a tag not listed here
        // leaves both fields at 0, which means current mode with type 0.
        if (mTag.equals(TAG_CURR_ALL)) {
            mCurrOrHis = 0;
            mBargainType = 3;
        }else if (mTag.equals(TAG_CURR_START)) {
            mCurrOrHis = 0;
            mBargainType = 1;
        }else if (mTag.equals(TAG_CURR_RECEIVE)) {
            mCurrOrHis = 0;
            mBargainType = 2;
        }else if (mTag.equals(TAG_HIS_ALL)) {
            mCurrOrHis = 1;
            mBargainType = 3;
            mLvBargainInfo.setMode(PullToRefreshBase.Mode.BOTH);
        }else if (mTag.equals(TAG_HIS_START)) {
            mCurrOrHis = 1;
            mBargainType = 1;
            mLvBargainInfo.setMode(PullToRefreshBase.Mode.BOTH);
        }else if (mTag.equals(TAG_HIS_RECEIVE)) {
            mCurrOrHis = 1;
            mBargainType = 2;
            mLvBargainInfo.setMode(PullToRefreshBase.Mode.BOTH);
        }
        mLvBargainInfo.setOnRefreshListener(onRefreshListener);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) view.findViewById(R.id.fl_empty);
        mLvBargainInfo.setEmptyView(mFlEmpty);
        mAdapter = new BargainManageListAdapter(mContext, mCurrOrHis);
        mAdapter.setOnItemClickListener(onItemClickListener);
        mAdapter.setOnCancelListener(onCancelListener);
        mAdapter.setOnAgreeListener(onAgreeListener);
        mAdapter.setOnRefuseListener(onRefuseListener);
        mLvBargainInfo.setAdapter(mAdapter);
        // A single Toast is reused through setText, so a new message replaces the one on screen
        // instead of queueing behind it.
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        // The first load shows the loading dialog; pull gestures later pass showDialog false.
        onRefreshOrRequest(true, true);
    }

    /**
     * 刷新数据,重新请求
     * @param isRefresh 是否下拉刷新
     * @param showDialog 是否显示加载页
     */
    private void onRefreshOrRequest(boolean isRefresh, boolean showDialog) {
        // Clears the old empty-view message while the new request is loading.
        mTvEmpty.setText("");
        User user = UserService.getInstance().getUser();
        if (user != null) {
            BargainQueryReqVO queryReqVO = new BargainQueryReqVO();
            queryReqVO.setUserID(user.getUserId());
            queryReqVO.setSessionID(user.getSessionId());
            queryReqVO.setCurrentOrHistroy(mCurrOrHis);
            // Current mode always asks for all types (3) changed since the stored update time,
            // because the reply feeds the cache shared by every current tab; filtering by type and
            // state happens in onReceiveRep.
            if (mCurrOrHis == 0) {
                queryReqVO.setUpdateTime(MemoryData.getInstance().getBargainUpdateTime());
                queryReqVO.setBargainType((short) 3); // 当前全部
            } else if (mCurrOrHis == 1) { //历史部分上拉加载
                if (isRefresh) { //下拉刷新
                    mIsClear = true;
                    mCurrentPage = 1;
                } else { //上拉加载
                    mIsClear = false;
                    if (mDataList.size() > 0) {
                        queryReqVO.setLastBargainNO(mDataList.get(mDataList.size() - 1).getBargainNo());
                    }
                }
                queryReqVO.setPageSize(PAGE_SIZE);
                queryReqVO.setPageNumber(mCurrentPage);
                queryReqVO.setBargainType(mBargainType);
                queryReqVO.setBargainState(mCurBargainState);
            }
            // The query still pending is cancelled before it is replaced, so mCurTask only ever
            // tracks the newest request.
            if (mCurTask != null) mCurTask.cancel();
            mCurTask = new CancelableCommunicateTask(this, queryReqVO);
            // Dialog type 2 means no loading page, which pull gestures use.
            if (!showDialog) mCurTask.setDialogType(2); //不显示加载页
            MemoryData.getInstance().addTask(mCurTask);
        } else {
            // Without a logged-in user nothing is sent; confirming this dialog closes the host
            // activity.
            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), getString(R.string.main_login_failure), getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            }, -1).show();
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Replies reach this method on the UI thread through BaseFragment.postRepVOToUI.
        if (repVO != null) {
            if (repVO instanceof BargainQueryRepVO) {
                mCurTask = null;
                mLvBargainInfo.onRefreshComplete();
                if (mIsClear) mDataList.clear();
                List<BargainInfo> bargainInfoList = null;
                // Current mode works on the MemoryData list itself, so the merge below also
                // updates the cache that the other current tabs read.
                if (mCurrOrHis == 0) bargainInfoList = MemoryData.getInstance().getBargainInfoList();
                BargainQueryRepVO queryRepVO = (BargainQueryRepVO) repVO;
                BargainQueryRepVO.BargainQueryResult result = queryRepVO.getResult();
                if (result != null && result.getRetCode() == 0) {
                    BargainQueryRepVO.BargainQueryResultList resultList = queryRepVO.getResultList();
                    if (resultList != null && resultList.getBargainInfoList() != null
                            && resultList.getBargainInfoList().size() > 0) {
                        List<BargainInfo> gainBargainInfoList = resultList.getBargainInfoList();
                        if (mCurrOrHis == 0) {
                            mergeBargainInfoList(gainBargainInfoList, bargainInfoList);
                            // Saving the reply's update time makes the next current query
                            // incremental.
                            MemoryData.getInstance().setBargainUpdateTime(result.getUpdateTime()); //更新数据时间
                            // Stamping the activity's change time lets hidden current tabs detect
                            // in onHiddenChanged that the cache moved.
                            BargainManageActivity.setPreDataChangeTime(System.currentTimeMillis());
                        } else {
                            mergeBargainInfoList(gainBargainInfoList, mDataList);
                            mCurrentPage++;
                        }
                    } else if (mCurrOrHis == 1) {
                        mErrorToast.setText(R.string.list_not_find_more_data);
                        mErrorToast.show();
                    }
                    if (mCurrOrHis == 0) {
                        // Rows are rebuilt from the whole cache, even when the reply brought
                        // nothing new. Example: with mBargainType 1 and mCurBargainState -1, a
                        // cached record of type 2 is skipped and a type 1 record in any state is
                        // kept; mBargainType 3 keeps every type.
                        for (int i = 0; i < bargainInfoList.size(); i++) {
                            if ((mBargainType == 3 || mBargainType == bargainInfoList.get(i).getBargainType()) && (mCurBargainState < 0 || mCurBargainState == bargainInfoList.get(i).getBargainState())) {
                                mDataList.add(bargainInfoList.get(i));
                            }
                        }
                        // This is set after the activity stamp above, so this tab's own update
                        // never makes it re-query when it is shown again.
                        mPreDataUpdateTime = System.currentTimeMillis();
                    }
                    // An empty result shows the empty-data view, and current mode also raises a
                    // toast.
                    if (mDataList.size() == 0) {
                        if (mCurrOrHis == 0) {
                            mErrorToast.setText(R.string.list_not_find_more_data);
                            mErrorToast.show();
                        }
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                        mTvEmpty.setText(R.string.list_empty_data);
                    }
                } else {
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
                // Runs for both success and failure, so the adapter always shows the current
                // mDataList.
                mAdapter.setDataList(mDataList);
            }else if (repVO instanceof BargainCancelRepVO) {
                BargainCancelRepVO bargainCancelRepVO = (BargainCancelRepVO) repVO;
                BargainCancelRepVO.BargainCancelResult result = bargainCancelRepVO.getResult();
                // Any return code of zero or more counts as a successful cancel, and confirming
                // the dialog re-queries the list.
                if (result != null && result.getRetCode() >= 0) {
                    DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), getString(R.string.bargain_manage_cancel_bargain_success), getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onRefreshOrRequest(true, true); //重新请求数据
                        }
                    }, -1).show();
                } else {
                    // result may be null in this branch, which shows no message.
                    DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), result != null ? result.getRetMessage() : "", getString(R.string.ensure), null, -1).show();
                }
            }
        }
    }

    /**
     * 合并数据,相同则替换旧数据,没有则添加数据
     */
    private synchronized void mergeBargainInfoList(List<BargainInfo> newBargainInfoList, List<BargainInfo> destBargainInfoList) {
        // Matches records by bargain number: an existing destination record is replaced in place,
        // otherwise the new one is appended. Example: dest [A, B] merged with [B2, C], where B2
        // has B's number, gives [A, B2, C] before sorting. Each new record scans the whole
        // destination list.
        for (int i = 0; i < newBargainInfoList.size(); i++) { // 遍历请求更新回来的数据
            boolean include = false; // 判断旧数据是否包含次新数据
            for (int j = 0; j < destBargainInfoList.size(); j++) {
                if (newBargainInfoList.get(i).getBargainNo().equals(destBargainInfoList.get(j).getBargainNo())) {
                    destBargainInfoList.set(j, newBargainInfoList.get(i)); // 替换新数据
                    include = true;
                    break;
                }
            }
            if (!include) {
                destBargainInfoList.add(newBargainInfoList.get(i)); // 添加新数据
            }
        }
        // Sorting relies on BargainInfo's natural order, so after a load-more the rows follow
        // compareTo rather than the order they arrived in.
        Collections.sort(destBargainInfoList);
    }

    /**
     * 上拉加载、下拉刷新
     */
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down reloads from page 1 without the loading dialog.
            onRefreshOrRequest(true, false); //下拉刷新
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up asks for the next history page; current mode does not read isRefresh, so
            // there it acts like a pull-down.
            onRefreshOrRequest(false, false); //上拉加载
        }
    };

    /**
     * 点击 进入 详情页
     */
    private BargainManageListAdapter.OnItemClickListener onItemClickListener = new BargainManageListAdapter.OnItemClickListener() {
        @Override
        public void onClick(short curOrHis, String bargainNo) {
            // Started for a result so that RESULT_OK from the detail screen triggers a reload in
            // onActivityResult.
            startActivityForResult(BargainDetailActivity.getStartIntent(mContext, bargainNo, String.valueOf(curOrHis)), REQUEST);
        }
    };

    /**
     * 监听 取消
     */
    private BargainManageListAdapter.OnCancelListener onCancelListener = new BargainManageListAdapter.OnCancelListener() {
        @Override
        public void onCancel(final String bargainNo) {
            // Nothing is sent until the user confirms the dialog.
            DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle), getString(R.string.bargain_manage_confirm_cancel_bargain), getString(R.string.ensure), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelBargain(bargainNo);
                }
            }, null, -1).show();
        }
    };

    /**
     * 取消操作
     */
    private void cancelBargain(String bargainNo) {
        User user = UserService.getInstance().getUser();
        if (user != null) {
            BargainCancelReqVO reqVO = new BargainCancelReqVO();
            reqVO.setUserID(user.getUserId()); //用户ID
            reqVO.setSessionID(user.getSessionId()); //用户会话
            reqVO.setBargainNo(bargainNo);
            // A plain task that is not kept in mCurTask, so a later query's cancel leaves it
            // alone; its reply is handled in the BargainCancelRepVO branch of onReceiveRep.
            CommunicateTask task = new CommunicateTask(this, reqVO);
            MemoryData.getInstance().addTask(task);
        } else {
            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), getString(R.string.main_login_failure), getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            }, -1).show();
        }
    }

    /**
     * 监听 同意
     */
    private BargainManageListAdapter.OnAgreeListener onAgreeListener = new BargainManageListAdapter.OnAgreeListener() {
        @Override
        public void onAgree(String bargainNo, String commName) {
            // The dialog runs in the child fragment manager and reloads the list with the loading
            // dialog when it reports success.
            AgreeBargainDialogFragment dialogFragment = AgreeBargainDialogFragment.getInstance(bargainNo, commName);
            dialogFragment.setOnSucceedListener(new AgreeBargainDialogFragment.OnSucceedListener() {
                @Override
                public void onSucceed() {
                    onRefreshOrRequest(true, true); //刷新当前页面
                }
            });
            dialogFragment.show(getChildFragmentManager(), "AgreeBargainDialogFragment");
        }
    };

    private BargainManageListAdapter.OnRefuseListener onRefuseListener = new BargainManageListAdapter.OnRefuseListener() {
        @Override
        public void onRefuse(String bargainNo) {
            // Same flow as agreeing: a success callback from the dialog reloads the list.
            RefuseBargainDialogFragment fragment = RefuseBargainDialogFragment.getInstance(bargainNo);
            fragment.setOnSucceedListener(new RefuseBargainDialogFragment.OnSucceedListener() {
                @Override
                public void onSucceed() {
                    onRefreshOrRequest(true, true);  //刷新当前页面
                }
            });
            fragment.show(getChildFragmentManager(), "RefuseBargainDialogFragment");
        }
    };

    /**
     * Always records the state, but it takes effect at once only while the tab is visible, and a
     * request is sent only if the tab is also resumed; a hidden tab applies mState in
     * onHiddenChanged.
     */
    public void setBargainState(short state) {
        mState = state;
        if (!isHidden()) {
            Log.e(mTag, "setBargainState");
            mCurBargainState = mState;
            if (this.isResumed()) onRefreshOrRequest(true, true);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST && resultCode == Activity.RESULT_OK) {
            onRefreshOrRequest(true, true);  //刷新当前页面
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The base class records the hide time and calls refresh(SHOW), which this class leaves as
        // the base no-op.
        super.onHiddenChanged(hidden);
        // When shown, the tab reloads if the state filter changed while hidden, if the list is
        // empty and the tab is resumed, or in current mode if another tab changed the shared cache
        // after this tab's last rebuild; only the first matching case fires, so at most one
        // request goes out.
        if (!hidden) {
            Log.e(mTag, "onHiddenChanged");
            if (mCurBargainState != mState) {
                mCurBargainState = mState;
                onRefreshOrRequest(true, true);
            } else if(mDataList.size() == 0 && this.isResumed()){
                onRefreshOrRequest(true, true);
            } else if(mCurrOrHis == 0 && mPreDataUpdateTime < BargainManageActivity.getPreDataChangeTime()) {
                onRefreshOrRequest(true, true);
            }
        }
    }

}
