/*
 * Shows one bargain (议价), started by BargainManageFragment for a result. The title, commodity,
 * state, time and delivery type come from the current bargain list that BargainManageFragment
 * keeps in MemoryData (for a history bargain, from the detail reply); the terms (price, quantity,
 * margins, deadline) come from suborder_info_query. A pending (state 0) current bargain offers cancel when the user's dealer
 * started it, and agree or refuse when it was received, as the list rows do. mIsStateChange
 * carries a successful action back to the caller as RESULT_OK.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.AgreeBargainDialogFragment;
import gnnt.MEBS.espot.m6.fragment.RefuseBargainDialogFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.espot.m6.util.StateUtil;
import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.BargainCancelReqVO;
import gnnt.MEBS.espot.m6.vo.request.BargainDetailReqVO;
import gnnt.MEBS.espot.m6.vo.response.BargainCancelRepVO;
import gnnt.MEBS.espot.m6.vo.response.BargainDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.BargainQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 议价详情
 */
public class BargainDetailActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private TextView mTvTitle;
    private TextView mTvCommName;
    private TextView mTvNumber;
    private TextView mTvState;
    private TextView mTvTime;
    private TextView mTvDeliveryType;
    private TextView mTvPrice;
    private TextView mTvQuantity;
    private TextView mTvNoTradeQty;
    private TextView mTvBuyerMargin;
    private TextView mTvSellerMargin;
    private TextView mTvTimeLimit;
    /**
     * Holds the action buttons; it is made visible only for a pending current bargain.
     */
    private View mLlBottom;
    private TextView mTvCancel;
    private TextView mTvAgree;
    private TextView mTvRefuse;

    /**
     * Read from the intent. It is shown as the number, matched against the list, and sent with the
     * detail and cancel requests and with the agree and refuse dialogs.
     */
    private String mBargainNo;
    /**
     * "0" 当前, "1" 历史
     */
    private String mCurOrHis;
    /**
     * 列表中的议价信息，只有当前议价在MemoryData中有，历史议价为null
     */
    private BargainQueryRepVO.BargainInfo mBargainInfo;
    /**
     * 记录状态是否发生改变   在状态发生改变后这个值是true 默认为false
     */
    private boolean mIsStateChange = false;

    /**
     * The extra keys bargainNo and curOrHis are the ones onCreate reads back.
     */
    public static Intent getStartIntent(Context context, String bargainNo, String curOrHis) {
        Intent intent = new Intent(context, BargainDetailActivity.class);
        intent.putExtra("bargainNo", bargainNo);
        intent.putExtra("curOrHis", curOrHis);
        return intent;
    }

    /**
     * One listener serves all three action buttons and dispatches by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    // cancelBargain runs only when the user confirms; no listener is given for the
                    // other button.
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                            getString(R.string.bargain_manage_confirm_cancel_bargain), getString(R.string.ensure),
                            getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelBargain();
                                }
                            }, null, -1).show();
                    break;
                case R.id.tv_agree:
                    // mBargainInfo is non-null here because showBargainInfo makes this button
                    // visible only after finding the bargain in the list.
                    AgreeBargainDialogFragment agreeDialogFragment = AgreeBargainDialogFragment.getInstance(mBargainNo,
                            mBargainInfo.getCommName());
                    // A successful agree closes this screen with RESULT_OK through onStateChanged;
                    // refuse below does the same.
                    agreeDialogFragment.setOnSucceedListener(new AgreeBargainDialogFragment.OnSucceedListener() {
                        @Override
                        public void onSucceed() {
                            onStateChanged();
                        }
                    });
                    agreeDialogFragment.show(getSupportFragmentManager(), AgreeBargainDialogFragment.TAG);
                    break;
                case R.id.tv_refuse:
                    RefuseBargainDialogFragment refuseDialogFragment = RefuseBargainDialogFragment.getInstance(mBargainNo);
                    refuseDialogFragment.setOnSucceedListener(new RefuseBargainDialogFragment.OnSucceedListener() {
                        @Override
                        public void onSucceed() {
                            onStateChanged();
                        }
                    });
                    refuseDialogFragment.show(getSupportFragmentManager(), RefuseBargainDialogFragment.TAG);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The views must be bound before showBargainInfo fills them. The header from the list
        // shows at once, and the terms arrive later with the detail reply.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain_detail);
        mBargainNo = getIntent().getStringExtra("bargainNo");
        mCurOrHis = getIntent().getStringExtra("curOrHis");
        initView();
        showBargainInfo();
        requestBargainDetail();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar_bargain_detail);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvCommName = (TextView) findViewById(R.id.tv_comm_name);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvDeliveryType = (TextView) findViewById(R.id.tv_delivery_type);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvQuantity = (TextView) findViewById(R.id.tv_quantity);
        mTvNoTradeQty = (TextView) findViewById(R.id.tv_no_trade_qty);
        mTvBuyerMargin = (TextView) findViewById(R.id.tv_buyer_margin);
        mTvSellerMargin = (TextView) findViewById(R.id.tv_seller_margin);
        mTvTimeLimit = (TextView) findViewById(R.id.tv_time_limit);
        mLlBottom = findViewById(R.id.ll_bottom);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvAgree = (TextView) findViewById(R.id.tv_agree);
        mTvRefuse = (TextView) findViewById(R.id.tv_refuse);

        // 返回时，状态改变过则通知列表刷新
        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsStateChange) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
        mTvCancel.setOnClickListener(onClickListener);
        mTvAgree.setOnClickListener(onClickListener);
        mTvRefuse.setOnClickListener(onClickListener);
    }

    /**
     * 显示列表中的议价信息和可做的操作
     */
    private void showBargainInfo() {
        // Shown for current and history bargains alike, before any lookup.
        mTvNumber.setText(FormatUtil.getFormatResult(mBargainNo, Format.NONE));
        // Only current bargains are looked up. If the number is not in the list, mBargainInfo
        // stays null, just as for a history bargain.
        if ("0".equals(mCurOrHis)) {
            for (BargainQueryRepVO.BargainInfo bargainInfo : MemoryData.getInstance().getBargainInfoList()) {
                if (bargainInfo.getBargainNo().equals(mBargainNo)) {
                    mBargainInfo = bargainInfo;
                    break;
                }
            }
        }
        // Without list data, the header waits for the detail reply and no action buttons appear.
        if (mBargainInfo == null) {
            return;
        }
        showHeader(mBargainInfo.getEntrustTitle(), mBargainInfo.getCommName(), mBargainInfo.getBargainState(),
                mBargainInfo.getTime(), mBargainInfo.getDeliveryType());
        // 只有待处理(0)的议价可以操作：自己发起的可撤销，收到的可同意或拒绝
        if (mBargainInfo.getBargainState() == 0) {
            // dealerID stays null when there is no logged-in user or no user info. The equals
            // below is then false, so the bargain is treated as received and shows agree and
            // refuse.
            String dealerID = null;
            User user = UserService.getInstance().getUser();
            if (user != null && user.getUserInfo() != null) {
                dealerID = user.getUserInfo().getDealerID();
            }
            mLlBottom.setVisibility(View.VISIBLE);
            if (mBargainInfo.getTraderID().equals(dealerID)) {
                mTvCancel.setVisibility(View.VISIBLE);
            } else {
                mTvAgree.setVisibility(View.VISIBLE);
                mTvRefuse.setVisibility(View.VISIBLE);
            }
        }
    }

    // 表头：委托标题、商品、议价状态、议价时间、交收方式
    private void showHeader(String title, String commName, int state, String time, int deliveryType) {
        // Shared by the list path and the history detail path, so both fill the same five views
        // the same way.
        mTvTitle.setText(FormatUtil.getFormatResult(title, Format.NONE));
        mTvCommName.setText(FormatUtil.getFormatResult(commName, Format.NONE));
        mTvState.setText(FormatUtil.getFormatResult(StateUtil.getValueByID(StateUtil.BARGAIN_STATES, state), Format.NONE));
        mTvTime.setText(FormatUtil.getFormatResult(time, Format.NONE));
        mTvDeliveryType.setText(FormatUtil.getFormatResult(StateUtil.getValueByID(StateUtil.DELIVERY_TYPES, deliveryType),
                Format.NONE));
    }

    private void requestBargainDetail() {
        User user = UserService.getInstance().getUser();
        // Without a user, no request is sent, and the login failure dialog closes the screen on
        // OK.
        if (user != null) {
            BargainDetailReqVO reqVO = new BargainDetailReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setBargainID(mBargainNo);
            // Queued through MemoryData.addTask; the BargainDetailRepVO reply is handled in
            // onReceiveRep.
            CommunicateTask task = new CommunicateTask(this, reqVO);
            MemoryData.getInstance().addTask(task);
        } else {
            showLoginFailure();
        }
    }

    /**
     * 撤销议价
     */
    private void cancelBargain() {
        User user = UserService.getInstance().getUser();
        if (user != null) {
            BargainCancelReqVO reqVO = new BargainCancelReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setBargainNo(mBargainNo);
            CommunicateTask task = new CommunicateTask(this, reqVO);
            // Dialog type 1 here, while the detail request keeps the default.
            task.setDialogType(1);
            MemoryData.getInstance().addTask(task);
        } else {
            showLoginFailure();
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof BargainDetailRepVO) {
            BargainDetailRepVO.BargainDetailResult result = ((BargainDetailRepVO) repVO).getResult();
            // Only retCode 0 counts as success. Any other code shows its message in a toast and
            // leaves the term views as they were.
            if (result.getRetCode() == 0) {
                // 历史议价不在MemoryData中，表头取自详情
                if (mBargainInfo == null) {
                    // Runs for a history bargain and also for a current bargain missing from the
                    // list.
                    showHeader(result.getEntrustTitle(), result.getCommName(), result.getBargainState(), result.getTime(),
                            result.getDeliveryType());
                }
                mTvPrice.setText(FormatUtil.getFormatResult(result.getPrice(), Format.YUAN));
                // Each quantity is shown as the formatted value followed by the unit in
                // parentheses.
                mTvQuantity.setText(FormatUtil.getFormatResult(result.getQuantity(), Format.NONE) + "(" + result.getUnit() + ")");
                mTvNoTradeQty.setText(FormatUtil.getFormatResult(result.getNoTradeQty(), Format.NONE) + "(" + result.getUnit() + ")");
                mTvBuyerMargin.setText(FormatUtil.getFormatResult(result.getBuyerSecurityDeposit(), Format.YUAN));
                mTvSellerMargin.setText(FormatUtil.getFormatResult(result.getSellerSecurityDeposit(), Format.YUAN));
                // 交收日类型0为成交后若干小时，否则为指定日期
                if (StrConvertTool.strToInt(result.getSettlementDayType()) == 0) {
                    // A type parsed as 0 shows settlementHours in the hours format; any other
                    // value shows the date in the date format.
                    mTvTimeLimit.setText(getString(R.string.agree_appoint_time_format, result.getSettlementHours()));
                } else {
                    mTvTimeLimit.setText(getString(R.string.agree_appoint_date_format, result.getSellementDate()));
                }
            } else {
                Toast.makeText(mContext, result.getRetMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (repVO instanceof BargainCancelRepVO) {
            BargainCancelRepVO.BargainCancelResult result = ((BargainCancelRepVO) repVO).getResult();
            // Unlike the detail reply, any retCode of 0 or above counts as success here. A
            // negative code shows the server message in a dialog and leaves the screen open.
            if (result.getRetCode() >= 0) {
                // Set before the dialog, so leaving by back or by the title button instead of the
                // dialog's OK still returns RESULT_OK.
                mIsStateChange = true;
                DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                        getString(R.string.bargain_manage_cancel_bargain_success), getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK returns to the list with RESULT_OK.
                                onStateChanged();
                            }
                        }, -1).show();
            } else {
                DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                        result.getRetMessage(), getString(R.string.ensure), null, -1).show();
            }
        }
    }

    /**
     * 撤销、同意或拒绝成功后返回列表，列表重新加载
     */
    private void onStateChanged() {
        // Set together with setResult, so the flag and the result agree even though finish follows
        // at once.
        mIsStateChange = true;
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Used when no user is available; OK closes the screen, since every request here needs a user.
     */
    private void showLoginFailure() {
        DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                getString(R.string.main_login_failure), getString(R.string.ensure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, -1).show();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title bar's back button: RESULT_OK is returned only after a successful
        // action.
        if (mIsStateChange) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
