/*
 * Lets the user move money in or out of a trading account through a bank: a radio group picks the
 * direction, a picker picks a bank, and the entered amount and passwords are checked before a
 * fund-transfer request is queued as a task on MemoryData. Replies arrive in onReceiveRep, which
 * reports the transfer outcome in a dialog and shows the withdrawable amount returned by a
 * separate balance query. The direction decides which of the two bank lists passed to newInstance
 * is current, and mSelectBankPosition indexes into that list, with -1 meaning no bank is chosen.
 * Both lists must be set through newInstance before the view is built, because onViewCreated
 * checks the deposit button and that fires the listener that selects the first bank.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.BankInterfaceCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.FirmMoneyQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.InOutFundsReqVO;
import gnnt.MEBS.espot.m6.vo.response.BankQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.FirmMoneyQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.InOutFundsRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 银行对接操作
 */

public class BankInterfaceActionFragment extends BaseFragment {
    public static final String TAG = "BankInterfaceActionFragment";
    private TextView mTvBank, mTvFirmMoney, mTvEnsure;
    private EditText mEdtMoney, mEdtPassword;
    private EditText mEdtBankPassword;
    private RadioGroup mRgType;
    /**
     * Created on first use in showBankDialog and reused after that, so its listener is attached
     * only once.
     */
    private PickerDialogFragment mBankPickerDialog;
    private LinearLayout mLinerFundsPassword;
    private LinearLayout mLinerBankPassword;
    private LinearLayout mLinearFirmMoney;
    /**
     * Banks offered for moving money in and out; in the shown code they are assigned only by
     * newInstance, so a fragment built any other way has both lists null.
     */
    private List<BankQueryRepVO.Bank> mInBankList;
    private List<BankQueryRepVO.Bank> mOutBankList;

    /**
     * Points at mInBankList or mOutBankList, depending on the checked direction; it is swapped in
     * onCheckedChanged.
     */
    private List<BankQueryRepVO.Bank> mCurrentBankList;
    /**
     * Index into mCurrentBankList, or -1 when nothing is chosen; it is reset to -1 on every
     * direction change because the old index belongs to the other list.
     */
    private int mSelectBankPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bank_interface_action, container, false);

        mRgType = (RadioGroup) rootView.findViewById(R.id.rg_bank_interface_type);
        mTvBank = (TextView) rootView.findViewById(R.id.tv_bank_interface_bank);
        mEdtMoney = (EditText) rootView.findViewById(R.id.edt_bank_interface_money);
        mLinerFundsPassword = (LinearLayout) rootView.findViewById(R.id.linear_funds_password);
        mEdtPassword = (EditText) rootView.findViewById(R.id.edt_bank_interface_password);
        mLinerBankPassword = (LinearLayout) rootView.findViewById(R.id.linear_bank_password);
        mEdtBankPassword = (EditText) rootView.findViewById(R.id.edt_bank_interface_bank_password);
        mLinearFirmMoney = (LinearLayout) rootView.findViewById(R.id.linear_funds_firm_money);
        mTvFirmMoney = (TextView) rootView.findViewById(R.id.tv_bank_interface_firm_money);
        mTvEnsure = (TextView) rootView.findViewById(R.id.tv_bank_interface_ensure);

        mTvBank.setOnClickListener(onClickListener);
        mTvEnsure.setOnClickListener(onClickListener);
        mTvFirmMoney.setOnClickListener(onClickListener);

        mRgType.setOnCheckedChangeListener(onCheckedChangeListener);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Checking the deposit button fires onCheckedChangeListener, which makes the deposit list
        // current and auto-selects its first bank, or shows the empty-list dialog.
        RadioButton rbIn = (RadioButton) mRgType.findViewById(R.id.rb_bank_interface_in);
        rbIn.setChecked(true);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Clears any error popups left on the input fields, so they are not still showing when the
        // fragment is shown again.
        if (hidden) {
            if (mEdtMoney != null) mEdtMoney.setError(null);
            if (mEdtPassword != null) mEdtPassword.setError(null);
            if (mEdtBankPassword != null) mEdtBankPassword.setError(null);
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof InOutFundsRepVO) {
            InOutFundsRepVO.InOutMoneyResult result = ((InOutFundsRepVO) repVO).getResult();
            // A return code of 0 means success. Only then is the amount cleared, and after a
            // withdrawal the available balance is re-queried, since it has just changed.
            if (result.getRetCode() == 0) {
                mEdtMoney.setText("");
                if (mRgType.getCheckedRadioButtonId() == R.id.rb_bank_interface_out) {
                    mTvFirmMoney.setText("");
                    queryFirmMoney();
                }
            }
            // Both passwords are cleared whatever the outcome, so a failed attempt needs them
            // typed in again.
            mEdtPassword.setText("");
            mEdtBankPassword.setText("");
            DialogTool.createMessageDialog(mContext,
                    getString(R.string.confirmDialogTitle),
                    result.getRetMessage(),
                    getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, -1).show();
        } else if (repVO instanceof FirmMoneyQueryRepVO) {
            FirmMoneyQueryRepVO queryRepVO = (FirmMoneyQueryRepVO) repVO;
            if (queryRepVO.getResult() != null && queryRepVO.getResult().getRetcode() == 0) {
                // The balance is formatted to two decimals, and any negative result is shown as
                // 0.00 instead of a negative figure.
                String moneyStr = StrConvertTool.fmtDouble2(queryRepVO.getResult().getOutMoney());
                if (moneyStr.contains("-")) {
                    mTvFirmMoney.setText("0.00");
                } else {
                    mTvFirmMoney.setText(moneyStr);
                }
            } else {
                // Shown when the reply has no result or a non-zero return code.
                mTvFirmMoney.setText(R.string.bank_interface_firm_money_error);
            }
        }
    }

    /**
     * Checks run in a fixed order (direction, bank, amount present, amount format, decimal places,
     * non-zero, then each password the chosen bank asks for), and the first failure stops with a
     * toast or a field error. Only if all pass is the transfer request queued.
     */
    private void requestBankInterface() {
        // getCheckedRadioButtonId returns -1 when no button is checked, which this test catches.
        if (mRgType.getCheckedRadioButtonId() <= 0) {
            Toast.makeText(mContext, R.string.bank_interface_select_type, Toast.LENGTH_SHORT).show();
        } else if (mSelectBankPosition == -1) {
            Toast.makeText(mContext, R.string.bank_interface_select_bank_please, Toast.LENGTH_SHORT).show();
        } else {
            String money = mEdtMoney.getText().toString();
            if (TextUtils.isEmpty(money)) {
                mEdtMoney.setError(getString(R.string.format_empty_error));
                mEdtMoney.requestFocus();
            } else if (!isMatches(money)) {
                mEdtMoney.setError(getString(R.string.bank_interface_price_error));
                mEdtMoney.requestFocus();
            } else {
                int decimalNum = 0;
                if (money.contains(".")) {
                    decimalNum = money.length() - money.indexOf(".") - 1;
                }
                if (decimalNum > 2) {
                    mEdtMoney.setError(getString(R.string.format_max_decimal_places, String.valueOf(2)));
                } else if (money.equals("0") || money.equals("0.0") || money.equals("0.00")) {
                    mEdtMoney.setError(getString(R.string.bank_interface_price_zero));
                    mEdtMoney.requestFocus();
                } else {
                    // Safe to index because mSelectBankPosition is not -1 here, and it was set by
                    // checkBank against this same current list.
                    BankQueryRepVO.Bank bank = mCurrentBankList.get(mSelectBankPosition);
                    String password = mEdtPassword.getText().toString();
                    // The funds password is required only if the chosen bank asks for it. When it
                    // is not required, whatever is in the field, even an empty string, is still
                    // sent.
                    if (bank.isAskFundsPassword() && TextUtils.isEmpty(password)) {
                        mEdtPassword.setError(getString(R.string.format_empty_error));
                        mEdtPassword.requestFocus();
                    } else {
                        String bankPassword = mEdtBankPassword.getText().toString();
                        if (bank.isAskBankPassword() && TextUtils.isEmpty(bankPassword)) {
                            mEdtBankPassword.setError(getString(R.string.format_empty_error));
                            mEdtBankPassword.requestFocus();
                        } else {
                            String action;
                            // Deposit is sent as action "0"; any other checked button means
                            // withdrawal and is sent as "1".
                            if (mRgType.getCheckedRadioButtonId() == R.id.rb_bank_interface_in) {
                                action = "0";
                            } else {
                                action = "1";
                            }

                            hideInputMethod();

                            // The request carries the logged-in user's id and session; with no
                            // user, the request is dropped and a login-failure toast is shown.
                            User user = UserService.getInstance().getUser();
                            if (user != null) {
                                InOutFundsReqVO inOutMoneyReqVO = new InOutFundsReqVO();
                                inOutMoneyReqVO.setUserID(user.getUserId());
                                inOutMoneyReqVO.setSessionID(user.getSessionId());
                                inOutMoneyReqVO.setAction(action);
                                inOutMoneyReqVO.setMoney(money);
                                inOutMoneyReqVO.setFundsPassword(password);
                                inOutMoneyReqVO.setBankPassword(bankPassword);
                                inOutMoneyReqVO.setBankCode(bank.getCode());

                                // The request goes out through MemoryData's task queue, and the
                                // reply comes back to this fragment's onReceiveRep.
                                BankInterfaceCommunicateTask communicateTask = new BankInterfaceCommunicateTask(this, inOutMoneyReqVO);
                                communicateTask.setDialogType(1);
                                MemoryData.getInstance().addTask(communicateTask);
                            } else {
                                Toast.makeText(mContext, R.string.main_login_failure, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }

            }
        }
    }

    /**
     * Does nothing unless a bank is chosen and a user is logged in; the request itself carries
     * only user and session, no bank code.
     */
    private void queryFirmMoney() {
        if (mSelectBankPosition != -1) {
            User user = UserService.getInstance().getUser();
            if (user != null) {
                FirmMoneyQueryReqVO queryReqVO = new FirmMoneyQueryReqVO();
                queryReqVO.setUserID(user.getUserId());
                queryReqVO.setSessionID(user.getSessionId());

                BankInterfaceCommunicateTask task = new BankInterfaceCommunicateTask(this, queryReqVO, true);
                task.setDialogType(2);
                MemoryData.getInstance().addTask(task);
            }
        }
    }

    /**
     * Makes the bank at position current: the funds and bank password rows are shown or hidden to
     * match the bank's flags, and its name is displayed. When withdrawing, the balance row is
     * shown and the balance is fetched.
     */
    private void checkBank(int position) {
        if (mCurrentBankList == null || position > mCurrentBankList.size() || position < 0) {
            return;
        }

        BankQueryRepVO.Bank bank = mCurrentBankList.get(position);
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
        mSelectBankPosition = position;
        // The balance row is shown and refreshed only for withdrawals; the deposit branch of the
        // direction listener hides it.
        if (mRgType.getCheckedRadioButtonId() == R.id.rb_bank_interface_out) {
            queryFirmMoney();
            mLinearFirmMoney.setVisibility(View.VISIBLE);
            mTvFirmMoney.setText("");
        }
    }

    private void showBankDialog() {
        if (mCurrentBankList != null) {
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
            // Names are rebuilt on every open, because the current list may have been swapped by a
            // direction change since the dialog was created.
            String[] array = new String[mCurrentBankList.size()];
            for (int i = 0; i < mCurrentBankList.size(); i++) {
                array[i] = mCurrentBankList.get(i).getName();
            }
            mBankPickerDialog.setStringArray(array);
            // The previous choice is preselected only when it falls inside the array just built.
            if (mSelectBankPosition != -1 && mSelectBankPosition < array.length) {
                mBankPickerDialog.setSelectPosition(mSelectBankPosition);
            }
            mBankPickerDialog.show(getChildFragmentManager(), "PickerDialogFragment");
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_bank_interface_bank:
                    if (mRgType.getCheckedRadioButtonId() <= 0) {
                        Toast.makeText(mContext, R.string.bank_interface_select_type, Toast.LENGTH_SHORT).show();
                    } else if (mCurrentBankList == null || mCurrentBankList.isEmpty()) {
                        int resID;
                        if (mRgType.getCheckedRadioButtonId() == R.id.rb_bank_interface_in) {
                            resID = R.string.bank_interface_in_bank_empty;
                        } else {
                            resID = R.string.bank_interface_out_bank_empty;
                        }
                        DialogTool.createMessageDialog(mContext,
                                getString(R.string.confirmDialogTitle),
                                getString(resID),
                                getString(R.string.ensure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, -1).show();
                    } else {
                        showBankDialog();
                    }
                    break;
                case R.id.tv_bank_interface_ensure:
                    requestBankInterface();
                    break;
                // Tapping the balance text clears it and asks again, which acts as a manual
                // refresh; nothing is sent if no bank is chosen.
                case R.id.tv_bank_interface_firm_money:
                    mTvFirmMoney.setText("");
                    queryFirmMoney();
                    break;
            }
        }
    };

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Either branch drops the old selection, swaps in the matching list, and auto-selects
            // its first bank, or shows the empty-list dialog when the list is null or empty.
            if (checkedId == R.id.rb_bank_interface_in) {
                mSelectBankPosition = -1;
                mTvBank.setText("");
                mCurrentBankList = mInBankList;
                if (mCurrentBankList != null && !mCurrentBankList.isEmpty()) {
                    checkBank(0);
                } else {
                    DialogTool.createMessageDialog(mContext,
                            getString(R.string.confirmDialogTitle),
                            getString(R.string.bank_interface_in_bank_empty),
                            getString(R.string.ensure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, -1).show();
                }

                // Runs after checkBank, which for a deposit leaves the balance row alone, so the
                // row is always hidden on the deposit side.
                mLinearFirmMoney.setVisibility(View.GONE);
                mTvFirmMoney.setText("");
            } else {
                mSelectBankPosition = -1;
                mTvBank.setText("");
                // For withdrawals the balance row is made visible by checkBank(0); if the list is
                // empty, the row keeps whatever visibility it had.
                mCurrentBankList = mOutBankList;
                if (mCurrentBankList != null && !mCurrentBankList.isEmpty()) {
                    checkBank(0);
                } else {
                    DialogTool.createMessageDialog(mContext,
                            getString(R.string.confirmDialogTitle),
                            getString(R.string.bank_interface_out_bank_empty),
                            getString(R.string.ensure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, -1).show();
                }
            }
        }
    };

    /**
     * Accepts an integer part of 0 or 1 to 10 digits with no leading zero, then optionally a dot
     * and one or two digits. The pattern is compiled again on every call.
     */
    public static boolean isMatches(String strPrice) {
        Pattern pattern = Pattern.compile("^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$"); // 判断小数点后2位的数字的正则表达式
        Matcher matcher = pattern.matcher(strPrice);
        return matcher.matches();
    }

    /**
     * Stores both bank lists in fields and not in fragment arguments; onCheckedChangeListener
     * reads them when it sets the current list.
     */
    public static BankInterfaceActionFragment newInstance(List<BankQueryRepVO.Bank> inBankList, List<BankQueryRepVO.Bank> outBankList) {
        BankInterfaceActionFragment bankInterfaceActionFragment = new BankInterfaceActionFragment();
        bankInterfaceActionFragment.mInBankList = inBankList;
        bankInterfaceActionFragment.mOutBankList = outBankList;
        return bankInterfaceActionFragment;
    }
}
