/*
 * Shows a bank balance query screen: the user picks a bank from the list handed to newInstance,
 * enters the passwords that bank requires, and sends a balance query. The selected index drives
 * everything: checkBank shows or hides the password rows and resets the form, balanceQuery
 * validates against the same bank's flags before queueing a BankInterfaceCommunicateTask, and
 * onReceiveRep fills or hides the detail panel from the reply. The bank list must be set through
 * newInstance before the view is created, because onViewCreated immediately selects its first
 * entry.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.BankInterfaceCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.BalanceQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.BalanceQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.BankQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.List;

/**
 * 银期转账
 * -余额查询
 */
public class BankInterfaceBalanceQueryFragment extends BaseFragment {

    public static final String TAG = "BankInterfaceBalanceQueryFragment";
    private List<BankQueryRepVO.Bank> mBankList;
    /**
     * -1 means no bank chosen yet. balanceQuery refuses to send while it holds -1, and checkBank
     * compares against it to decide whether the form must be reset.
     */
    private int mSelectBankPosition = -1;
    /**
     * Created on first use in showBankDialog and then reused; its listener sends every pick to
     * checkBank.
     */
    private PickerDialogFragment mBankPickerDialog;


    // 详情
    private View mLinearTraceDetail;

    private TextView mTvBank;// 选择银行

    private LinearLayout mLinerFundsPassword;
    private EditText mEdtPassword;// 交易密码/取款密码

    private LinearLayout mLinerBankPassword;
    private EditText mEdtBankPassword;// 银行密码

    private TextView mTvQuery;// 查询

    private TextView mTvUsableBalance;// 市场方可用余额
    private TextView mTvOutBalance;// 市场方转出余额
    private TextView mTvFreezeMoney;// 市场方冻结资金
    private TextView mTvMarketBalance;// 市场方余额

    private TextView mTvBankBalance;// 银行查询余额
    private TextView mTvBankAccount;// 银行账号


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_bank_interface_trace, container, false);
        mLinearTraceDetail = rootView.findViewById(R.id.linear_bank_interface_detail);
        mTvBank = (TextView) rootView.findViewById(R.id.tv_bank_interface_bank);
        mLinerFundsPassword = (LinearLayout) rootView.findViewById(R.id.linear_funds_password);
        mEdtPassword = (EditText) rootView.findViewById(R.id.edt_bank_interface_password);
        mLinerBankPassword = (LinearLayout) rootView.findViewById(R.id.linear_bank_password);
        mEdtBankPassword = (EditText) rootView.findViewById(R.id.edt_bank_interface_bank_password);
        mTvQuery = (TextView) rootView.findViewById(R.id.tv_bank_interface_query);
        mTvUsableBalance = (TextView) rootView.findViewById(R.id.tv_bank_interface_market_usable_balance);
        mTvOutBalance = (TextView) rootView.findViewById(R.id.tv_bank_interface_market_out);
        mTvFreezeMoney = (TextView) rootView.findViewById(R.id.tv_bank_interface_market_freeze);
        mTvMarketBalance = (TextView) rootView.findViewById(R.id.tv_bank_interface_market_balance);
        mTvBankBalance = (TextView) rootView.findViewById(R.id.tv_bank_interface_bank_balance);
        mTvBankAccount = (TextView) rootView.findViewById(R.id.tv_bank_interface_bank_account);

        // The bank label and the query button share one listener, which tells them apart by view
        // id.
        mTvBank.setOnClickListener(onClickListener);
        mTvQuery.setOnClickListener(onClickListener);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Because mSelectBankPosition starts at -1, checkBank(0) always counts as a change here.
        // It selects the first bank, sets the password rows, clears the form and hides the detail
        // panel. With no banks, only a notice dialog appears and the position stays -1.
        if (mBankList != null && !mBankList.isEmpty()) {
            checkBank(0);
        } else {
            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                    getString(R.string.bank_interface_bank_empty), getString(R.string.ensure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, -1).show();
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Error markers left by balanceQuery are cleared when the fragment is hidden, so they are
        // gone when it is shown again. The null checks cover a call made before onCreateView has
        // bound the views.
        if (hidden) {
            if (mEdtPassword != null) {
                mEdtPassword.setError(null);
            }
            if (mEdtBankPassword != null) {
                mEdtBankPassword.setError(null);
            }
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof BalanceQueryRepVO) {
            // Any balance reply first wipes the shown figures and both password boxes, so typed
            // passwords never outlive a query, whatever its outcome.
            clearData();
            BalanceQueryRepVO queryRepVO = (BalanceQueryRepVO) repVO;
            // A retcode of 0 fills the six figures and shows the panel. Any other code hides the
            // panel and shows the server's message. With a null result the fields stay cleared and
            // the panel keeps its current visibility.
            if (queryRepVO.getResult() != null && queryRepVO.getResult().getRetcode() == 0) {
                mLinearTraceDetail.setVisibility(View.VISIBLE);
                mTvUsableBalance.setText(queryRepVO.getResult().getAbleBalance());
                mTvOutBalance.setText(queryRepVO.getResult().getCOutBalance());
                mTvFreezeMoney.setText(queryRepVO.getResult().getFrozenBalance());
                mTvMarketBalance.setText(queryRepVO.getResult().getMarketBalance());
                mTvBankBalance.setText(queryRepVO.getResult().getBankBalance());
                mTvBankAccount.setText(queryRepVO.getResult().getBankAccount());
            } else if (queryRepVO.getResult() != null) {
                mLinearTraceDetail.setVisibility(View.GONE);
                DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                        queryRepVO.getResult().getRetMessage(), getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, -1).show();
            }
        }
    }

    /**
     * 清除界面数据
     */
    private void clearData() {
        mTvUsableBalance.setText("");
        mTvOutBalance.setText("");
        mTvFreezeMoney.setText("");
        mTvMarketBalance.setText("");
        mTvBankBalance.setText("");
        mTvBankAccount.setText("");
        mEdtPassword.setText("");
        mEdtBankPassword.setText("");
        // Focus goes back to the first password box, ready for the next entry.
        mEdtPassword.requestFocus();
    }

    /**
     * 查询
     */
    private void balanceQuery() {
        // Checks run in this order: a bank is chosen, then the funds password if the bank asks for
        // it, then the bank password if asked. The first check that fails marks its box, focuses
        // it and stops.
        if (mSelectBankPosition == -1) {
            showToast(getString(R.string.bank_interface_select_bank_please));
        } else {
            BankQueryRepVO.Bank bank = mBankList.get(mSelectBankPosition);
            String password = mEdtPassword.getText().toString();
            if (bank.isAskFundsPassword() && TextUtils.isEmpty(password)) {
                mEdtPassword.setError(getString(R.string.format_empty_error));
                mEdtPassword.requestFocus();
            } else {
                String bankPassword = mEdtBankPassword.getText().toString();
                if (bank.isAskBankPassword() && TextUtils.isEmpty(bankPassword)) {
                    mEdtBankPassword.setError(getString(R.string.format_empty_error));
                    mEdtBankPassword.requestFocus();
                } else {
                    // The keyboard is hidden before the request is queued.
                    hideInputMethod();
                    User user = UserService.getInstance().getUser();
                    // Without a logged-in user no request is built and nothing is shown to the
                    // user.
                    if (user != null) {
                        BalanceQueryReqVO queryReqVO = new BalanceQueryReqVO();
                        queryReqVO.setUserID(user.getUserId());
                        queryReqVO.setSessionID(user.getSessionId());
                        queryReqVO.setBankID(bank.getCode());
                        // Both password texts are sent even when the bank does not ask for one. A
                        // hidden row still holds whatever text its box last had.
                        queryReqVO.setFundsPwd(password);
                        queryReqVO.setBankPwd(bankPassword);
                        // The task is queued on the shared MemoryData instance; a
                        // BalanceQueryRepVO reply is handled in onReceiveRep.
                        BankInterfaceCommunicateTask task = new BankInterfaceCommunicateTask(this, queryReqVO, true);
                        MemoryData.getInstance().addTask(task);
                    }
                }
            }//mEdtPassword
        }//mSelectBankPosition

    }

    /**
     * 选择银行
     */
    private void checkBank(int position) {
        // An empty list or an out-of-range position is ignored, which leaves the current selection
        // untouched.
        if (mBankList != null && !mBankList.isEmpty() && position >= 0 && position < mBankList.size()) {
            BankQueryRepVO.Bank bank = mBankList.get(position);
            // Row visibility follows the same two flags that balanceQuery checks, so a hidden row
            // is never required.
            if (bank.isAskFundsPassword()) {
                mLinerFundsPassword.setVisibility(View.VISIBLE);
            } else {
                mLinerFundsPassword.setVisibility(View.GONE);
            }
            if (bank.isAskBankPassword()) {
                mLinerBankPassword.setVisibility(View.VISIBLE);
            } else {
                mLinerBankPassword.setVisibility(View.GONE);
            }
            mTvBank.setText(bank.getName());
            // Picking the same bank again keeps the shown balances and typed text. Only a
            // different bank clears them and hides the detail panel.
            if (mSelectBankPosition != position) {
                mSelectBankPosition = position;
                clearData();
                mLinearTraceDetail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示银行选择弹窗
     */
    private void showBankDialog() {
        if (mBankList != null) {
            if (mBankPickerDialog == null) {
                mBankPickerDialog = new PickerDialogFragment();
                mBankPickerDialog.setTitle(getString(R.string.bank_interface_choice_bank));
                mBankPickerDialog.setOnStringCheckedListener(new PickerDialogFragment.OnStringCheckedListener() {
                    @Override
                    public void onStringChecked(int position, String string) {
                        checkBank(position);
                    }
                });
            }
            // The names are rebuilt on every opening, so entry i always matches mBankList index i.
            // checkBank relies on that match when the picker reports a position.
            String[] array = new String[mBankList.size()];
            for (int i = 0; i < mBankList.size(); i++) {
                array[i] = mBankList.get(i).getName();
            }
            mBankPickerDialog.setStringArray(array);
            // The picker opens on the current bank when one is chosen.
            if (mSelectBankPosition != -1) {
                mBankPickerDialog.setSelectPosition(mSelectBankPosition);
            }
            mBankPickerDialog.show(getChildFragmentManager(), "PickerDialogFragment");
        }
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_bank_interface_query) {// 查询余额
                balanceQuery();
            } else if (id == R.id.tv_bank_interface_bank) {// 选择银行
                // An empty or missing list shows the same notice as onViewCreated instead of
                // opening an empty picker.
                if (mBankList == null || mBankList.isEmpty()) {
                    DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                            getString(R.string.bank_interface_bank_empty), getString(R.string.ensure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, -1).show();
                } else {
                    showBankDialog();
                }

            }
        }
    };


    /**
     * The list is stored directly on the new instance. onViewCreated, the picker and balanceQuery
     * all read it from there.
     */
    public static BankInterfaceBalanceQueryFragment newInstance(List<BankQueryRepVO.Bank> bankList) {
        BankInterfaceBalanceQueryFragment bankInterfaceBalanceQueryFragment = new BankInterfaceBalanceQueryFragment();
        bankInterfaceBalanceQueryFragment.mBankList = bankList;
        return bankInterfaceBalanceQueryFragment;
    }
}
