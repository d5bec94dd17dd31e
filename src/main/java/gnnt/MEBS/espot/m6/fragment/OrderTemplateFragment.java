/*
 * Loads and shows the logged-in user's order templates, filtered by template type and buy or sell
 * direction, in a list that can be pulled from both ends. Pulling down, the first load and a
 * direction change all replace the rows. Pulling up asks for the next page after the last row's ID
 * and appends it. Requests are queued as CommunicateTask objects, and onReceiveRep handles both
 * the list reply and the delete reply, which removes the deleted row by ID. A direction set while
 * the fragment is hidden is kept in mNewBuyOrSell and only applied and reloaded once
 * onHiddenChanged reports the fragment visible again.
 */
package gnnt.MEBS.espot.m6.fragment;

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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.adapter.OrderTemplateAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.TemplateCancelReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateReqVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateCancelRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.Iterator;
import java.util.List;

public class OrderTemplateFragment extends BaseFragment {
    /**
     * 膜板类型: 系统模板
     */
    public static final int TYPE_SYSTEM_TEMPLATE = 1;
    /**
     * 膜板类型: 用户模板
     */
    public static final int TYPE_MY_TEMPLATE = 2;
    /**
     * 膜板类型: 全部模板
     */
    public static final int TYPE_ALL = 3;
    /**
     * 买入模板
     */
    public static final String TRADE_BUY = "1";
    /**
     * 卖出模板
     */
    public static final String TRADE_SELL = "2";
    /**
     * 起始页码
     */
    public static final int START_PAGE = 1;
    /**
     * 加载页数
     */
    public static final int PAGE_COUNT = 10;
    /**
     * Bundle keys written by newInstance and read back in onViewCreated.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_IS_EDITABLE = "isEditable";
    public static final String EXTRA_BUY_OR_SELL = "buyOrSell";

    /**
     * One Toast is reused for every message: each call sets its text and shows it again, so
     * messages replace each other instead of queuing separate toasts.
     */
    private Toast mErrorToast;
    private OrderTemplateAdapter mAdapter;

    private PullToRefreshListView mLvTemplate;
    private TextView mTvEmpty;
    private FrameLayout mFlEmpty;

    /**
     * 是否清空数据
     */
    private boolean mIsClear;
    /**
     * 膜板类型
     */
    private int mType = TYPE_ALL;
    /**
     * 是否显示修改按钮
     */
    private boolean mIsEditable = false;
    /**
     * 买卖方向
     * {@link #TRADE_BUY} / {@link #TRADE_SELL}
     */
    private String mBuyOrSell = "";
    /**
     * 新的买卖方向
     * {@link #TRADE_BUY} / {@link #TRADE_SELL}
     */
    private String mNewBuyOrSell = "";

    /**
     * Receives row taps; when null, a tap does nothing.
     */
    private OnTemplateClickListener onTemplateClickListener;

    public OrderTemplateFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment OrderTemplateFragment.
     */
    public static OrderTemplateFragment newInstance(int type, boolean isEditable, String buyOrSell) {
        // Parameters travel in the arguments Bundle, which the framework restores with the
        // fragment, rather than in fields that a recreated instance would lose.
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        args.putBoolean(EXTRA_IS_EDITABLE, isEditable);
        args.putString(EXTRA_BUY_OR_SELL, buyOrSell);
        OrderTemplateFragment fragment = new OrderTemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_template, container, false);
        mLvTemplate = view.findViewById(R.id.lv_template);
        mTvEmpty = view.findViewById(R.id.tv_empty);
        mFlEmpty = view.findViewById(R.id.fl_empty);

        // Pull down and pull up both route to requestData, and a row tap goes to
        // onItemClickListener.
        mLvTemplate.setOnRefreshListener(onRefreshListener2);
        mLvTemplate.setOnItemClickListener(onItemClickListener);
        // The empty view is attached to the inner ListView, so mFlEmpty appears whenever the
        // adapter has zero rows; onReceiveRep fills mTvEmpty with the reason.
        mLvTemplate.getRefreshableView().setEmptyView(mFlEmpty);

        // BOTH enables pull-down refresh and pull-up paging together.
        mLvTemplate.setMode(PullToRefreshBase.Mode.BOTH);
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read here, after the views exist, so that the adapter can be built with
        // the editable flag before the first request. Without arguments the defaults stay: all
        // types, not editable, and the direction initialised on the field.
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getInt(EXTRA_TYPE, TYPE_ALL);
            mIsEditable = args.getBoolean(EXTRA_IS_EDITABLE, false);
            mBuyOrSell = args.getString(EXTRA_BUY_OR_SELL);
            mNewBuyOrSell = mBuyOrSell;
        }

        mAdapter = new OrderTemplateAdapter(mContext, mIsEditable);
        mAdapter.setOnButtonClickListener(onButtonClickListener);
        mLvTemplate.setAdapter(mAdapter);

        // First load: a full refresh that shows the progress dialog.
        requestData(true, true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible and a direction stored by setBuyOrSell
        // differs from the one already loaded. TextUtils.equals also treats two nulls as equal.
        if (!hidden && !TextUtils.equals(mBuyOrSell, mNewBuyOrSell)) {
            mBuyOrSell = mNewBuyOrSell;
            mAdapter.clearDataList();
            requestData(true, true);
        }
    }

    /**
     * isRefresh chooses between replacing the rows from the start and appending the page after the
     * last row; showDialog picks the dialog type given to the task. With no logged-in user,
     * nothing is sent and only a toast appears.
     */
    public void requestData(boolean isRefresh, boolean showDialog) {
        // Clears any earlier empty-state or error text so it does not stay on screen while the new
        // load runs.
        mTvEmpty.setText("");
        User user = UserService.getInstance().getUser();
        if (user != null) {
            TemplateReqVO reqVO = new TemplateReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setPageCount(PAGE_COUNT);

            // Paging cursor: if 10 rows are shown, a pull-up sends the 10th row's ID with
            // PAGE_COUNT 10. When no rows are loaded, no cursor is set.
            if (!isRefresh) {
                List<TemplateRepVO.TemplateInfo> dataList = mAdapter.getDataList();
                if (dataList != null && dataList.size() > 0) {
                    reqVO.setLastTemplateID(dataList.get(dataList.size() - 1).getID());
                }
                mIsClear = false;
            } else {
                mIsClear = true;
            }

            // The type goes as a string: for example TYPE_ALL becomes "3".
            reqVO.setType(String.valueOf(mType));
            reqVO.setBuyOrSell(mBuyOrSell);

            CommunicateTask task = new CommunicateTask(this, reqVO);
            // The pull gestures pass showDialog false, since the list already shows its own
            // refresh header; the first load and direction changes pass true.
            if (!showDialog) {
                task.setDialogType(2);
            } else {
                task.setDialogType(0);
            }
            MemoryData.getInstance().addTask(task);
        } else {
            mErrorToast.setText(R.string.main_login_failure);
            mErrorToast.show();
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof TemplateRepVO) {
            // Ends the pull indicator before any branch, so it stops on success, on an empty page
            // and on an error alike.
            mLvTemplate.onRefreshComplete();
            TemplateRepVO.TemplateResult result = ((TemplateRepVO) repVO).getResult();
            TemplateRepVO.TemplateResultList resultList = ((TemplateRepVO) repVO).getResultList();
            if (result.getRetCode() == 0) {
                if (resultList != null && resultList.getTemplateList() != null && resultList.getTemplateList().size() > 0) {
                    List<TemplateRepVO.TemplateInfo> templateList = resultList.getTemplateList();
                    // Only a refresh reply discards the old rows. A pull-up reply is appended
                    // behind them.
                    if (mIsClear && mAdapter.getDataList() != null) {
                        mAdapter.getDataList().clear();
                    }
                    mAdapter.addDataList(templateList);
                } else {
                    // A successful reply with no rows does not clear the list, so rows already
                    // shown stay; the empty-state text is filled only when nothing is shown.
                    mErrorToast.setText(R.string.list_not_find_more_data);
                    mErrorToast.show();

                    if (mAdapter.getCount() == 0) {
                        Drawable dw = ContextCompat.getDrawable(mContext,R.drawable.ic_search_empty);
                        // setCompoundDrawables uses the drawable's own bounds, so they are set to
                        // its intrinsic size first; with empty bounds the icon would not be drawn.
                        dw.setBounds(0, 0, dw.getIntrinsicWidth(), dw.getIntrinsicHeight());
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, dw, null, null);
                        mTvEmpty.setText(R.string.list_empty_data);
                    }
                }
            } else {
                // A non-zero return code shows the server's message. The load-error text replaces
                // the list only if there are no rows to keep showing.
                mErrorToast.setText(result.getRetMessage());
                mErrorToast.show();

                if (mAdapter.getCount() == 0) {
                    Drawable dw = ContextCompat.getDrawable(mContext,R.drawable.ic_search_empty);
                    dw.setBounds(0, 0, dw.getIntrinsicWidth(), dw.getIntrinsicHeight());
                    mTvEmpty.setCompoundDrawablePadding(50);
                    mTvEmpty.setCompoundDrawables(null, dw, null, null);
                    mTvEmpty.setText(R.string.list_load_error);
                }
            }
        } else if (repVO instanceof TemplateCancelRepVO) {
            TemplateCancelRepVO.TemplateCancelResult result = ((TemplateCancelRepVO) repVO).getResult();
            if (result.getRetCode() == 0) {
                // The row is found by the ID echoed in the reply rather than by the position
                // tapped, since the list may have been reloaded while the request was in flight.
                if (mAdapter.getCount() > 0 && !TextUtils.isEmpty(result.getID())) {
                    Iterator<TemplateRepVO.TemplateInfo> it = mAdapter.getDataList().iterator();
                    while (it.hasNext()) {
                        TemplateRepVO.TemplateInfo templateInfo = it.next();
                        if (TextUtils.equals(templateInfo.getID(), result.getID())) {
                            // Removal goes through the iterator so the list can change during the
                            // loop. The break stops after the first matching ID.
                            it.remove();
                            mAdapter.notifyDataSetChanged();

                            if (mAdapter.getCount() == 0) {
                                Drawable dw = ContextCompat.getDrawable(mContext,R.drawable.ic_search_empty);
                                dw.setBounds(0, 0, dw.getIntrinsicWidth(), dw.getIntrinsicHeight());
                                mTvEmpty.setCompoundDrawablePadding(50);
                                mTvEmpty.setCompoundDrawables(null, dw, null, null);
                                mTvEmpty.setText(R.string.list_empty_data);
                            }
                            break;
                        }
                    }
                }
            } else {
                // A failed delete keeps the row and shows the server's message in a dialog whose
                // single button only dismisses it.
                DialogTool.createMessageDialog(mContext,
                        getString(R.string.confirmDialogTitle),
                        result.getRetMessage(),
                        getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        -1)
                        .show();
            }
        }
    }

    public void setBuyOrSell(String buyOrSell) {
        // The new direction is always stored. It is applied and reloaded at once only while the
        // fragment is attached and visible; otherwise onHiddenChanged applies it later. This uses
        // mAdapter, so it assumes onViewCreated has run.
        mNewBuyOrSell = buyOrSell;
        if (!isRemoving() && !isDetached() && !isHidden()) {
            mBuyOrSell = mNewBuyOrSell;
            mAdapter.clearDataList();
            requestData(true, true);
        }
    }

    public void setOnTemplateClickListener(OnTemplateClickListener onTemplateClickListener) {
        this.onTemplateClickListener = onTemplateClickListener;
    }

    /**
     * Button callbacks from the adapter rows. Their position is the adapter index, with no header
     * offset, unlike onItemClickListener.
     */
    OrderTemplateAdapter.OnButtonClickListener onButtonClickListener = new OrderTemplateAdapter.OnButtonClickListener() {
        @Override
        public void onEditorClick(int position) {
            TemplateRepVO.TemplateInfo templateInfo = mAdapter.getItem(position);
            // Opens the publish screen for editing this template's ID; the result comes back to
            // the activity, not to this fragment.
            Intent intent = EntrustPublishActivity.getStartIntent(mContext,EntrustPublishActivity.OPEN_FROM_EDIT_TEMPLATE,templateInfo.getID());
            getActivity().startActivityForResult(intent, 0);
        }

        @Override
        public void onDeleteClick(final int position) {
            // Nothing is sent until the user confirms. The login is checked again at that moment,
            // and if the user is gone the host activity is closed.
            DialogTool.createConfirmDialog(mContext,
                    getString(R.string.confirmDialogTitle),
                    getString(R.string.template_delete_hint),
                    getString(R.string.ensure),
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            User user = UserService.getInstance().getUser();
                            if (user == null) {
                                Toast.makeText(mContext, R.string.main_login_failure, Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            } else {
                                TemplateCancelReqVO reqVO = new TemplateCancelReqVO();
                                reqVO.setUserID(user.getUserId());
                                reqVO.setSessionID(user.getSessionId());
                                // The template ID is read when the user confirms, using the
                                // position captured when the delete button was tapped.
                                reqVO.setTemplateID(mAdapter.getItem(position).getID());
                                CommunicateTask task = new CommunicateTask(OrderTemplateFragment.this, reqVO);
                                MemoryData.getInstance().addTask(task);
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    -1)
                    .show();

        }
    };

    PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Pull down reloads from the start without the blocking dialog.
            requestData(true, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Pull up asks for the page after the last loaded row.
            requestData(false, false);
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the pull-to-refresh header occupies the first list position
            TemplateRepVO.TemplateInfo templateInfo = mAdapter.getItem(position - 1);
            if (onTemplateClickListener != null) {
                onTemplateClickListener.onTemplateClick(templateInfo);
            }
        }
    };


    public interface OnTemplateClickListener {
        void onTemplateClick(TemplateRepVO.TemplateInfo templateInfo);
    }
}
