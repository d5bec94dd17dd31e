/*
 * Builds the account home page: it shows the signed-in user's details, routes each menu row to its
 * screen and handles logging out. onCreateView binds the views and gives every menu row one shared
 * click listener. onViewCreated then fills the details from UserService and hides the publish
 * button and bank row when the user's info calls for it. Logout asks for confirmation, stops the
 * user service, tells the host MainActivity the user is logged out, and queues a logoff request
 * whose reply is ignored.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BankInterfaceActivity;
import gnnt.MEBS.espot.m6.activity.BargainManageActivity;
import gnnt.MEBS.espot.m6.activity.EntrustManageActivity;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.FundsFlowActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.OrderTemplateActivity;
import gnnt.MEBS.espot.m6.activity.SecurityPaymentsActivity;
import gnnt.MEBS.espot.m6.activity.SettingActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.LogoffReqVO;
import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * @类描述：“我的”主页
 */
public class UserCenterFragment extends BaseFragment {
    public static final String TAG = "UserCenterFragment";
    private TitleBar mTitleBar;
    private TextView mTvUserId;//用户id
    private TextView mTvTradeId;//交易id
    private TextView mTvAddress;//地址
    private TextView mTvTelephone;//联系方式
    private TextView mTvDelegationManage;//委托管理
    private TextView mTvBargainManage;//成交管理
    private TextView mTvFundsDetail;//资金明细
    private TextView mTvSecurityPayments;//保证金缴纳
    private TextView mTvBankInterface;//银行接口
    private TextView mTvFundsFlow;//资金流水
    private TextView mTvMyTemplate;//我的模板
    private TextView mTvSystemTemplate;//系统模板
    private TextView mTvAddTemplate;//新增模板
    private TextView mTvLogout;//注销账户
    /**
     * Built once per onCreateView and reused, so each funds-detail tap shows the same dialog
     * instance.
     */
    private FundsDetailDialogFragment mFundsDetailDialogFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching it, so the root gets layout params for
        // that container type while the fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_user_center, container, false);
        mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
        mTvUserId = (TextView) view.findViewById(R.id.tv_user_id);
        mTvTradeId = (TextView) view.findViewById(R.id.tv_user_trade_id);
        mTvAddress = (TextView) view.findViewById(R.id.tv_user_address);
        mTvTelephone = (TextView) view.findViewById(R.id.tv_user_telephone);
        mTvDelegationManage = (TextView) view.findViewById(R.id.tv_user_delegation_manage);
        mTvBargainManage = (TextView) view.findViewById(R.id.tv_user_bargain_manage);
        mTvFundsDetail = (TextView) view.findViewById(R.id.tv_user_funds_detail);
        mTvSecurityPayments = (TextView) view.findViewById(R.id.tv_user_security_payments);
        mTvBankInterface = (TextView) view.findViewById(R.id.tv_user_bank_interface);
        mTvFundsFlow = (TextView) view.findViewById(R.id.tv_user_funds_flow);
        mTvMyTemplate = (TextView) view.findViewById(R.id.tv_user_my_template);
        mTvSystemTemplate = (TextView) view.findViewById(R.id.tv_user_system_template);
        mTvAddTemplate = (TextView) view.findViewById(R.id.tv_user_add_template);
        mTvLogout = (TextView) view.findViewById(R.id.tv_user_logout);
        // The left button opens publishing and the right button opens settings; onViewCreated may
        // hide the left one.
        mTitleBar.setOnLeftButtonClickListener(onTitleLeftClickListener);
        mTitleBar.setOnRightButtonClickListener(onTitleRightClickListener);
        // All menu rows share onClickListener, which picks the action by view id.
        mTvDelegationManage.setOnClickListener(onClickListener);
        mTvBargainManage.setOnClickListener(onClickListener);
        mTvFundsDetail.setOnClickListener(onClickListener);
        mTvSecurityPayments.setOnClickListener(onClickListener);
        mTvBankInterface.setOnClickListener(onClickListener);
        mTvFundsFlow.setOnClickListener(onClickListener);
        mTvMyTemplate.setOnClickListener(onClickListener);
        mTvSystemTemplate.setOnClickListener(onClickListener);
        mTvAddTemplate.setOnClickListener(onClickListener);
        mTvLogout.setOnClickListener(onClickListener);
        mFundsDetailDialogFragment = new FundsDetailDialogFragment();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no user or no user info, the detail fields keep whatever the layout sets, and both
        // the publish button and the bank row stay as inflated.
        User user = UserService.getInstance().getUser();
        if (user != null) {
            UserInfoRepVO.UserInfoResult userInfo = user.getUserInfo();
            if (userInfo != null) {
                String traderName = userInfo.getTraderName();
                // Example: an empty trader name shows the user ID in the name field instead.
                if (TextUtils.isEmpty(traderName)) {
                    traderName = user.getUserId();
                }
                mTvUserId.setText(traderName);
                mTvTradeId.setText(userInfo.getTraderID());
                mTvAddress.setText(userInfo.getAddress());
                mTvTelephone.setText(userInfo.getMobilePhone());
                //判断是否拥有发布货源权限
                if (!userInfo.isCanPublishEntrust()) {
                    mTitleBar.getLeftButton().setVisibility(View.GONE);
                }
                //是否展示银行接口菜单
                if (userInfo.isHaveBankInterface()) {
                    mTvBankInterface.setVisibility(View.VISIBLE);
                } else {
                    mTvBankInterface.setVisibility(View.GONE);
                }
            }
        }
    }

    View.OnClickListener onTitleLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //跳转货源发布
            Intent intent = EntrustPublishActivity.getStartIntent(mContext, EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH, null);
            startActivity(intent);
        }
    };
    View.OnClickListener onTitleRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //点击设置按钮跳转设置页面
            Intent intent = new Intent(mContext, SettingActivity.class);
            startActivity(intent);
        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A fresh Intent for each click; the template rows replace it with one built by
            // OrderTemplateActivity or EntrustPublishActivity.
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.tv_user_delegation_manage:
                    intent.setClass(mContext, EntrustManageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_bargain_manage:
                    intent.setClass(mContext, BargainManageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_funds_detail:
                    // isAdded stops the same dialog fragment from being shown a second time while
                    // it is still open or a show is pending.
                    if (!mFundsDetailDialogFragment.isAdded()) {
                        // The child fragment manager ties the dialog to this fragment's lifecycle.
                        mFundsDetailDialogFragment.show(getChildFragmentManager(), "FundsDetailDialogFragment");
                    }
                    break;
                case R.id.tv_user_security_payments:
                    intent.setClass(mContext, SecurityPaymentsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_bank_interface:
                    intent.setClass(mContext, BankInterfaceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_funds_flow:
                    intent.setClass(mContext, FundsFlowActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_my_template:
                    // Both template rows open the same screen; the page constant selects my
                    // templates or system templates.
                    intent = OrderTemplateActivity.getStartIntent(mContext, OrderTemplateActivity.PAGE_MY_TEMPLATE);
                    startActivity(intent);
                    break;
                case R.id.tv_user_system_template:
                    intent = OrderTemplateActivity.getStartIntent(mContext, OrderTemplateActivity.PAGE_SYSTEM_TEMPLATE);
                    startActivity(intent);
                    break;
                case R.id.tv_user_add_template:
                    //跳转到发布页面新增模板
                    intent = EntrustPublishActivity.getStartIntent(mContext, EntrustPublishActivity.OPEN_FROM_ADD_TEMPLATE, null);
                    startActivity(intent);
                    break;
                case R.id.tv_user_logout:
                    // Confirmation comes first; no cancel listener is passed.
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                            "确定退出当前账号吗？",
                            getString(R.string.ensure),
                            getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The user is read before stopService, so its session ID and
                                    // user ID are still at hand for the logoff request.
                                    User user = UserService.getInstance().getUser();
                                    // The service is stopped and the host is told the user is
                                    // logged out before the request is queued, so the logged-out
                                    // state shows without waiting for the server; the cast
                                    // requires the host to be MainActivity.
                                    UserService.getInstance().stopService();
                                    ((MainActivity) getActivity()).checkUserLoginStatus(false);
                                    LogoffReqVO logoffReqVO = new LogoffReqVO();
                                    logoffReqVO.setSessionID(user.getSessionId());
                                    logoffReqVO.setUserID(user.getUserId());
                                    CommunicateTask task = new CommunicateTask(UserCenterFragment.this, logoffReqVO);
                                    // Type 2 is the type StoreFragment uses when no loading dialog
                                    // is wanted.
                                    task.setDialogType(2);
                                    MemoryData.getInstance().addTask(task);
                                }
                            },
                            null, -1).show();
                    break;
            }
        }
    };

    /**
     * Replies to this fragment's tasks, including logoff, are not handled.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
    }
}
