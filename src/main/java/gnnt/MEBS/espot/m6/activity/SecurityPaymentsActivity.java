/*
 * Shows a user's integrity guarantee deposit as three flow lists in tabs, together with balance
 * figures and transfer-in and transfer-out actions. The radio group picks a tab; each tab is a
 * SecurityPaymentsFragment, found by its tag or created once, and shown while every other fragment
 * is hidden. Fragments push the lowest, current, can-out and can-in amounts back through
 * onListRefreshListener for display. A transfer opens ChangeSubscriptionDialogFragment, and its
 * confirmed type and sum become a ChangeSubscriptionReqVO task. The reply in onReceiveRep shows a
 * message; on success it asks the visible tab to refresh and stamps sPreChangeSubscriptionTime.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.ChangeSubscriptionDialogFragment;
import gnnt.MEBS.espot.m6.fragment.SecurityPaymentsFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.ChangeSubscriptionReqVO;
import gnnt.MEBS.espot.m6.vo.response.ChangeSubscriptionRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.List;

/**
 * 诚信保障金
 */
public class SecurityPaymentsActivity extends BaseActivity {

    private ImageButton mImgBtnBack;
    private RadioGroup mRgFlowType;
    private FragmentManager mFragmentManager;
    private TextView mTvCurrent;
    private TextView mTvLowest;
    private TextView mTvCanOut;
    private TextView mTvCanIn;
    private TextView mTvShiftTo;
    private TextView mTvRollOut;
    /**
     * Stays 0 until the first successful transfer is acknowledged, then holds
     * System.currentTimeMillis() from that moment; being static, it is shared by all instances and
     * read through getPreChangeSubscriptionTime.
     */
    public static long sPreChangeSubscriptionTime;
    /**
     * Transfer direction from the last confirm, 1 for in and 2 for out; onReceiveRep reads it to
     * choose the success text, so it must be set before the request is sent.
     */
    private int mType;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBtn_back:
                    SecurityPaymentsActivity.this.finish();
                    break;
                case R.id.tv_shift_to:

                    // 1: 转入
                    ChangeSubscriptionDialogFragment typeFragment1 = ChangeSubscriptionDialogFragment.getInstance(1);
                    typeFragment1.setOnConfirmListener(new ChangeSubscriptionDialogFragment.OnConfirmListener() {
                        @Override
                        public void onConfirm(int type, double sum) {
                            mType = type;
                            changeSubscription(type, sum);
                        }
                    });
                    // The dialog is hosted by the child fragment manager of the first fragment in
                    // the activity's list, so at least one tab fragment must already be added;
                    // onCreate ensures this by checking the first radio button.
                    typeFragment1.show(mFragmentManager.getFragments().get(0).getChildFragmentManager(), "ChangeSubscriptionDialogFragment");
                    break;
                case R.id.tv_roll_out:
                    // 2: 转出
                    ChangeSubscriptionDialogFragment typeFragment2 = ChangeSubscriptionDialogFragment.getInstance(2);
                    typeFragment2.setOnConfirmListener(new ChangeSubscriptionDialogFragment.OnConfirmListener() {
                        @Override
                        public void onConfirm(int type, double sum) {
                            mType = type;
                            changeSubscription(type, sum);
                        }
                    });
                    typeFragment2.show(mFragmentManager.getFragments().get(0).getChildFragmentManager(), "ChangeSubscriptionDialogFragment");
                    break;
            }
        }
    };
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_all_flow:
                    // The tag is the lookup key: a tab fragment is created only when no fragment
                    // with that tag exists. The refresh listener is attached every time, because a
                    // fragment restored after re-creation comes back without it.
                    Fragment allFlowFragment = mFragmentManager.findFragmentByTag("all_flow");
                    if (allFlowFragment == null) {
                        allFlowFragment = SecurityPaymentsFragment.getInstance("all_flow");
                    }
                    ((SecurityPaymentsFragment) allFlowFragment).setOnListRefreshListener(onListRefreshListener);
                    showFragment(allFlowFragment, "all_flow");
                    break;
                case R.id.rb_fund_flow:
                    // The tag "found_flow" must match the one passed to showFragment below, or
                    // every switch to this tab would add a new fragment.
                    Fragment fundFlowFragment = mFragmentManager.findFragmentByTag("found_flow");
                    if (fundFlowFragment == null) {
                        fundFlowFragment = SecurityPaymentsFragment.getInstance("found_flow");
                    }
                    ((SecurityPaymentsFragment) fundFlowFragment).setOnListRefreshListener(onListRefreshListener);
                    showFragment(fundFlowFragment, "found_flow");
                    break;
                case R.id.rb_compensate_flow:
                    Fragment compensateFlowFragment = mFragmentManager.findFragmentByTag("compensate_flow");
                    if (compensateFlowFragment == null) {
                        compensateFlowFragment = SecurityPaymentsFragment.getInstance("compensate_flow");
                    }
                    ((SecurityPaymentsFragment) compensateFlowFragment).setOnListRefreshListener(onListRefreshListener);
                    showFragment(compensateFlowFragment, "compensate_flow");
                    break;
            }
        }
    };
    private SecurityPaymentsFragment.OnListRefreshListener onListRefreshListener = new SecurityPaymentsFragment.OnListRefreshListener() {
        @Override
        public void onRefresh(double lowest, double current, double canOut, double canIn) {

            // Values arrive as raw numbers and are shown with FormatUtil using Format.YUAN; the
            // fourth argument fills the can-in field.
            mTvLowest.setText(FormatUtil.getFormatResult(lowest, Format.YUAN));
            mTvCurrent.setText(FormatUtil.getFormatResult(current, Format.YUAN));
            mTvCanOut.setText(FormatUtil.getFormatResult(canOut, Format.YUAN));
            mTvCanIn.setText(FormatUtil.getFormatResult(canIn, Format.YUAN));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_payments);

        mFragmentManager = getSupportFragmentManager();
        mImgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        mImgBtnBack.setOnClickListener(onClickListener);

        mRgFlowType = (RadioGroup) findViewById(R.id.rg_flow_type);
        mRgFlowType.setOnCheckedChangeListener(onCheckedChangeListener);
        RadioButton rbAllFlow = (RadioButton) mRgFlowType.getChildAt(0);
        // The checked-change listener is registered first, so this initial check goes through
        // showFragment and adds the all_flow tab.
        rbAllFlow.setChecked(true);

        //初始化保证金数据
        mTvCurrent = (TextView) findViewById(R.id.tv_current);
        mTvLowest = (TextView) findViewById(R.id.tv_lowest);
        mTvCanIn = (TextView) findViewById(R.id.tv_can_in);
        mTvCanOut = (TextView) findViewById(R.id.tv_can_out);
        mTvShiftTo = (TextView) findViewById(R.id.tv_shift_to);
        mTvRollOut = (TextView) findViewById(R.id.tv_roll_out);

        mTvShiftTo.setOnClickListener(onClickListener);
        mTvRollOut.setOnClickListener(onClickListener);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Only ChangeSubscriptionRepVO replies are handled; a reply with a null result shows no
        // dialog at all.
        if (repVO != null && repVO instanceof ChangeSubscriptionRepVO) {
            ChangeSubscriptionRepVO changeSubscriptionRepVO = (ChangeSubscriptionRepVO) repVO;
            if (changeSubscriptionRepVO.getResult() != null) {
                // A non-negative retCode counts as success: 0 shows the success text chosen by
                // mType, while -1 shows the server's retMessage instead.
                if (changeSubscriptionRepVO.getResult().getRetCode() >= 0L) {
                    String message = null;
                    if (mType == 1) {
                        message = "转入诚信保障金成功";
                    } else {
                        message = "转出诚信保障金成功";
                    }

                    DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), message, getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only fragments that are visible, which means the selected tab, are
                            // told to reload; hidden tabs are not asked here. The cast assumes
                            // every visible fragment in the list is a SecurityPaymentsFragment.
                            List<Fragment> fragmentList = mFragmentManager.getFragments();
                            if (fragmentList != null) {
                                for (Fragment fragment : fragmentList) {
                                    if (fragment != null && fragment.isVisible()) {
                                        ((SecurityPaymentsFragment) fragment).onRefreshOrRequest(true, true);

                                    }
                                }
                            }
                            // The timestamp is taken when the user presses the success dialog's
                            // button, not when the reply arrives.
                            sPreChangeSubscriptionTime = System.currentTimeMillis();
                        }
                    }, -1).show();
                } else {
                    DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), changeSubscriptionRepVO.getResult().getRetMessage(), getString(R.string.ensure), null, -1).show();
                }
            }
        }
    }

    public static long getPreChangeSubscriptionTime() {
        return sPreChangeSubscriptionTime;
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    /**
     * Hides every fragment the manager holds, then shows the target if it is already added or adds
     * it to fl_container under the tag used for later lookup, all in a single commit.
     */
    private void showFragment(Fragment showFragment, String tag) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                fragmentTransaction.hide(fragment);
            }
        }
        // contains compares instances, so a fragment recovered by findFragmentByTag is shown,
        // while a newly created one is added.
        if (fragmentList != null && fragmentList.contains(showFragment)) {
            fragmentTransaction.show(showFragment);
        } else {
            fragmentTransaction.add(R.id.fl_container, showFragment, tag);
        }
        fragmentTransaction.commit();
    }

    /**
     * 转入转出
     *
     * @param type
     * @param sum
     */
    private void changeSubscription(int type, double sum) {
        // Without a logged-in user no request is sent; a login-failure message is shown and the
        // screen closes when its button is pressed.
        User user = UserService.getInstance().getUser();
        if (user != null) {

            ChangeSubscriptionReqVO reqVO = new ChangeSubscriptionReqVO();
            // The user ID and session ID of the current UserService user go into the request
            // alongside the direction and amount.
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setType(type);
            reqVO.setInputSum(sum);

            // The task is queued in MemoryData rather than run here; the ChangeSubscriptionRepVO
            // reply is handled in onReceiveRep above.
            CommunicateTask task = new CommunicateTask(this, reqVO);
            task.setDialogType(1);
            MemoryData.getInstance().addTask(task);
        } else {
            //未登录

            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), getString(R.string.main_login_failure), getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            }, -1).show();
        }
    }
}
