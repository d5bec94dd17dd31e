/*
 * Runs the bank interface screen: a background task first validates the logged-in user's session,
 * then fetches three bank lists by type, and on success checks the first tab, whose listener
 * builds and shows the matching fragment. The lists live in activity fields shared between the
 * task and the tab listener, so fragments can only be built after the task has filled them. On
 * failure a dialog offers exit or a retry, which starts a new task that skips lists already
 * fetched. Tabs swap fragments in one container by hiding all the others and showing or adding the
 * selected one.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.BankInterfaceActionFragment;
import gnnt.MEBS.espot.m6.fragment.BankInterfaceBalanceQueryFragment;
import gnnt.MEBS.espot.m6.fragment.BankInterfaceFlowFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.BankQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.CheckUserReqVO;
import gnnt.MEBS.espot.m6.vo.response.BankQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 银行接口Activity
 */

public class BankInterfaceActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private RadioGroup mRgTab;

    private FragmentManager mFragmentManager;

    /**
     * Type codes sent in BankQueryReqVO to choose which of the three lists the server returns;
     * each list field below is filled by one of them.
     */
    private static final String BANK_TYPE_IN = "0";
    private static final String BANK_TYPE_OUT = "1";
    private static final String BANK_TYPE_TRACE = "2";

    /**
     * Holds the latest task; a retry replaces it, so onDestroy cancels the one currently running.
     */
    private GetBankInfoTask mCurrentTask;

    /**
     * Null means not fetched yet or the last request failed; doInBackground requests only the
     * lists that are still null.
     */
    private List<BankQueryRepVO.Bank> mInBankList;
    private List<BankQueryRepVO.Bank> mOutBankList;
    private List<BankQueryRepVO.Bank> mTraceBankList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bank_interface);

        mFragmentManager = getSupportFragmentManager();

        initView();

        mCurrentTask = new GetBankInfoTask();
        mCurrentTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so a task still
        // running does not go on to touch views or show a dialog after the screen is gone. Its
        // progress dialog, which onPostExecute would have closed, is closed here.
        if (mCurrentTask != null && !mCurrentTask.isCancelled()) {
            mCurrentTask.cancel(true);
            mCurrentTask.progressDialog.dismiss();
        }

        super.onDestroy();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mRgTab = (RadioGroup) findViewById(R.id.rg_bank_interface_tab);

        mTitleBar.setOnLeftButtonClickListener(onClickListener);
        mTitleBar.setOnRightButtonClickListener(onClickListener);

        mRgTab.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left_button:
                    finish();
                    break;

                case R.id.title_right_button:
                    Intent intent = new Intent(mContext, ChangeFundsPWDActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Each fragment is looked up by its tag first, so it is built with the lists only the first
     * time its tab is chosen, and later selections reuse that instance.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            hideInputMethod();

            switch (checkedId) {
                case R.id.rdBtn_bank_interface_action:
                    Fragment actionFragment = mFragmentManager.findFragmentByTag("BankInterfaceActionFragment");

                    if (actionFragment == null) {
                        actionFragment = BankInterfaceActionFragment.newInstance(mInBankList, mOutBankList);
                    }

                    showFragment(actionFragment, "BankInterfaceActionFragment");
                    break;

                case R.id.rdBtn_bank_interface_flow:
                    Fragment flowFragment = mFragmentManager.findFragmentByTag("BankInterfaceFlowFragment");

                    if (flowFragment == null) {
                        // The flow tab gets one combined list, in-type banks followed by out-type
                        // banks. A null list is skipped, so with both null the fragment gets an
                        // empty list.
                        List<BankQueryRepVO.Bank> bankList = new ArrayList<>();
                        if (mInBankList != null) {
                            bankList.addAll(mInBankList);
                        }
                        if (mOutBankList != null) {
                            bankList.addAll(mOutBankList);
                        }

                        flowFragment = BankInterfaceFlowFragment.newInstance(bankList);
                    }

                    showFragment(flowFragment, "BankInterfaceFlowFragment");
                    break;

                case R.id.rdBtn_bank_interface_trace:
                    Fragment traceFragment = mFragmentManager.findFragmentByTag("BankInterfaceBalanceQueryFragment");

                    if (traceFragment == null) {
                        traceFragment = BankInterfaceBalanceQueryFragment.newInstance(mTraceBankList);
                    }

                    showFragment(traceFragment, "BankInterfaceBalanceQueryFragment");
                    break;
            }
        }
    };

    /**
     * Hides every fragment the manager holds, then shows the target if it is already attached, or
     * adds it to fragment_container under the tag the tab listener searches for. All of this
     * happens in one committed transaction.
     */
    private void showFragment(Fragment showFragment, String tag) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        List<Fragment> fragmentList = mFragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                fragmentTransaction.hide(fragment);
            }
        }

        if (fragmentList != null && fragmentList.contains(showFragment)) {
            fragmentTransaction.show(showFragment);
        } else {
            fragmentTransaction.add(R.id.fragment_container, showFragment, tag);
        }

        fragmentTransaction.commit();
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    /**
     * Runs on a worker thread in order: checkUser, then the in, out and trace lists, stopping at
     * the first failure with errorMessage set. onPostExecute then either selects the first tab or
     * opens the retry dialog.
     */
    class GetBankInfoTask extends AsyncTask<Void, Void, Boolean> {
        private HTTPCommunicate httpCommunicate;

        private User user;
        private ProgressDialog progressDialog;

        private String errorMessage;

        /**
         * The user, the connection to the bank interface URL and the progress dialog are prepared
         * when the task is created, before execute, so doInBackground only reads them.
         */
        public GetBankInfoTask() {
            this.user = UserService.getInstance().getUser();
            this.httpCommunicate = new HTTPCommunicate(MemoryData.getInstance().getBankInterfaceUrl());
            this.progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(getString(R.string.bank_interface_requesting_info));
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            // Without a logged-in user nothing can be requested, so the screen closes and the task
            // is cancelled, which makes AsyncTask skip onPostExecute.
            if (user == null) {
                Toast.makeText(mContext, R.string.main_login_failure, Toast.LENGTH_SHORT).show();
                finish();

                cancel(true);
                return;
            }

            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = checkUser();

            // Each list request is made only when its field is still null, so after a retry, lists
            // fetched in an earlier attempt are kept and not requested again.
            if (!success) {
                return false;
            }

            if (mInBankList == null) {
                mInBankList = requestBankList(BANK_TYPE_IN);
                if (mInBankList == null) return false;
            }

            if (mOutBankList == null) {
                mOutBankList = requestBankList(BANK_TYPE_OUT);
                if (mOutBankList == null) return false;
            }

            if (mTraceBankList == null) {
                mTraceBankList = requestBankList(BANK_TYPE_TRACE);
                if (mTraceBankList == null) return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The progress dialog is dismissed before the finishing check so it is never left
            // showing on a closing activity.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (isFinishing() || isDestroyed()) return;

            if (success) {
                // Checking the action tab fires onCheckedChangeListener, which builds the first
                // fragment now that the lists are filled.
                RadioButton rbAction = (RadioButton) mRgTab.findViewById(R.id.rdBtn_bank_interface_action);

                if (rbAction != null) {
                    rbAction.setChecked(true);
                }
            } else {
                DialogTool.createConfirmDialog(mContext,
                        getString(R.string.confirmDialogTitle),
                        errorMessage,
                        getString(R.string.retry),
                        getString(R.string.exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry starts a fresh task, since an AsyncTask instance can only
                                // be executed once.
                                mCurrentTask = new GetBankInfoTask();
                                mCurrentTask.execute();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, -1).show();
            }
        }

        /**
         * Sends the user's id, session and module id. Any return code of zero or above counts as
         * valid; a negative one stores the server's message for the dialog.
         */
        private boolean checkUser() {
            CheckUserReqVO checkUserReqVO = new CheckUserReqVO();
            checkUserReqVO.setUserID(user.getUserId());
            checkUserReqVO.setSessionID(user.getSessionId());
            checkUserReqVO.setModuleID(user.getModuleID());

            CheckUserRepVO checkUserRepVO = (CheckUserRepVO) httpCommunicate.getResponseVO(checkUserReqVO);
            CheckUserRepVO.CheckUserResult result = checkUserRepVO.getResult();

            if (result.getRetCode() >= 0) {
                return true;
            }

            errorMessage = result.getRetMessage();

            return false;
        }

        /**
         * Returns null on failure: either no user, or a non-zero return code, in which case the
         * message is saved to errorMessage. On success it returns a list, and a success response
         * without a list becomes an empty list, so doInBackground still treats it as fetched. For
         * example, code 0 with no result list gives an empty list, while code -1 gives null.
         */
        private List<BankQueryRepVO.Bank> requestBankList(String type) {
            if (user == null) return null;

            List<BankQueryRepVO.Bank> resultBankList = null;

            BankQueryReqVO bankQueryReqVO = new BankQueryReqVO();
            bankQueryReqVO.setUserID(user.getUserId());
            bankQueryReqVO.setSessionID(user.getSessionId());
            bankQueryReqVO.setType(type);

            BankQueryRepVO bankQueryRepVO = (BankQueryRepVO) httpCommunicate.getResponseVO(bankQueryReqVO);

            BankQueryRepVO.BankQueryResult result = bankQueryRepVO.getResult();

            BankQueryRepVO.BankQueryResultList resultList = bankQueryRepVO.getResultList();

            if (result.getRetCode() == 0) {
                if (resultList != null && resultList.getBankList() != null) {
                    resultBankList = resultList.getBankList();
                } else {
                    resultBankList = new ArrayList<>();
                }
            } else {
                errorMessage = result.getRetMessage();
            }

            return resultBankList;
        }
    }

}
