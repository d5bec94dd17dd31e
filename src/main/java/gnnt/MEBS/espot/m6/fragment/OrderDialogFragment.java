/*
 * Shows a bottom-anchored dialog where the user picks a quantity against an existing order and
 * submits it as a pick-off order request. The OrderInfo is stored in the arguments bundle by
 * setArguments(OrderInfo) and read in onCreate. It then drives the styling in onCreateView and the
 * labels and limits in onViewCreated. The quantity field moves in tradeUnit steps and is kept
 * between minNumber and traceNumber. doOrder checks the text, builds a PickOffOrderReqVO and
 * queues a CommunicateTask. The reply reaches onReceiveRep, which either asks for confirmation and
 * resends with NOT_JUDGE, or dismisses, shows the message and notifies the success listener.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.espot.m6.util.NumberValid;
import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.espot.m6.vo.OrderInfo;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.PickOffOrderReqVO;
import gnnt.MEBS.espot.m6.vo.response.PickOffOrderRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class OrderDialogFragment extends BaseDialogFragment {
    public static final String TAG = "OrderDialogFragment";
    private static final String EXTRA_ORDER_INFO = "ORDER_INFO";
    /**
     * These two values are sent as the request's isJudge. The first submit from the button uses
     * JUDGE, and the resubmit after the user confirms the server prompt uses NOT_JUDGE.
     */
    private static final int NOT_JUDGE = 1;
    private static final int JUDGE = 2;
    private TextView mTvName;
    private TextView mTvPrice;
    private LinearLayout mLinearNumber;
    private TextView mTvNum;
    private TextView mTvMinBuyNum;
    private TextView mTvTraceNum;
    private TextView mTvPayhint;
    private TextView mTvSellBillHint;
    private EditText mEdtNum;
    private ImageButton mImgBtnReduce;
    private ImageButton mImgBtnIncrease;
    private CheckBox mCbPaySecurityDeposit;
    private TextView mTvDo;
    private OrderInfo mOrderInfo;
    private Toast mErrorToast;
    /**
     * Always writes two decimals, e.g. 5 becomes "5.00". setNumberText uses it to write the edit
     * field, so values put there by code always have at most two decimals.
     */
    private DecimalFormat mNumberFormat = new DecimalFormat("0.00");
    private OnOrderSuccessListener mOnOrderSuccessListener;
    /**
     * Time of the last accepted submit tap, used to drop repeated taps within one second.
     */
    private long lastClickTime;
    /**
     * Sell or buy word chosen in onCreateView and substituted into the quantity error messages.
     */
    private String mTradeString = "";
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_order_close) {//close
                dismiss();
            } else if (id == R.id.imgBtn_order_increase) {//增加委托量
                // Steps by one trade unit, e.g. with tradeUnit 0.5 a field showing 2.00 becomes
                // 2.50.
                changOrderNumber(mOrderInfo.getTradeUnit());
            } else if (id == R.id.imgBtn_order_reduce) {//降低委托量
                changOrderNumber(-mOrderInfo.getTradeUnit());
            } else if (id == R.id.btn_order_do) {
                // Taps less than 1000 ms after the last accepted one are ignored, so a double tap
                // does not queue two requests. lastClickTime is only updated when a tap is
                // accepted.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime >= 1000) {
                    lastClickTime = currentTime;
                    doOrder(JUDGE);
                }
            }
        }
    };
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The pay hint is visible only while the deposit box is unchecked.
            if (isChecked) {
                mTvPayhint.setVisibility(View.INVISIBLE);
            } else {
                mTvPayhint.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog is created, which happens later in the
        // DialogFragment lifecycle.
        setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // If no arguments were set, mOrderInfo stays null and onViewCreated disables the
            // inputs.
            mOrderInfo = bundle.getParcelable(EXTRA_ORDER_INFO);
        }
        // One toast is reused for every error, so each new message replaces the text of the
        // previous one.
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is already available here because DialogFragment creates its dialog before
        // calling onCreateView.
        initWindowParams();
        View rootView = inflater.inflate(R.layout.fragment_order, container, false);
        ImageButton imgClose = (ImageButton) rootView.findViewById(R.id.img_order_close);
        mTvName = (TextView) rootView.findViewById(R.id.tv_order_name);
        mTvPrice = (TextView) rootView.findViewById(R.id.tv_order_price);
        mLinearNumber = (LinearLayout) rootView.findViewById(R.id.linear_number);
        mTvNum = (TextView) rootView.findViewById(R.id.tv_order_num);
        mTvMinBuyNum = (TextView) rootView.findViewById(R.id.tv_order_min_num);
        mTvTraceNum = (TextView) rootView.findViewById(R.id.tv_order_trace_num);
        mTvPayhint = (TextView) rootView.findViewById(R.id.tv_order_pay_hint);
        mEdtNum = (EditText) rootView.findViewById(R.id.edt_order_num);
        mTvSellBillHint = (TextView) rootView.findViewById(R.id.tv_order_sell_bill_hint);
        mImgBtnReduce = (ImageButton) rootView.findViewById(R.id.imgBtn_order_reduce);
        mImgBtnIncrease = (ImageButton) rootView.findViewById(R.id.imgBtn_order_increase);
        mCbPaySecurityDeposit = (CheckBox) rootView.findViewById(R.id.cb_order_security_deposit);
        mTvDo = (TextView) rootView.findViewById(R.id.btn_order_do);
        // A buyOrSell of 1 is treated as the sell side (see the branch in onViewCreated) and gets
        // blue drawables and the sell button text. Any other value, or missing order info, keeps
        // the default look and the buy word.
        if (mOrderInfo != null && mOrderInfo.getBuyOrSell() == 1) {
            mEdtNum.setBackgroundResource(R.drawable.bg_order_edittext_blue);
            mImgBtnReduce.setBackgroundResource(R.drawable.selector_order_num_left_blue);
            mImgBtnIncrease.setBackgroundResource(R.drawable.selector_order_num_right_blue);
            mTvDo.setBackgroundResource(R.drawable.selector_button_blue);
            mTvDo.setText(R.string.order_action_sell);
            mTradeString = "销售";
        } else {
            mTradeString = "采购";
        }
        imgClose.setOnClickListener(onClickListener);
        mImgBtnReduce.setOnClickListener(onClickListener);
        mImgBtnIncrease.setOnClickListener(onClickListener);
        mCbPaySecurityDeposit.setOnCheckedChangeListener(onCheckedChangeListener);
        mTvDo.setOnClickListener(onClickListener);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mOrderInfo != null) {
            mTvName.setText(mOrderInfo.getCommodityName());
            mTvPrice.setText(FormatUtil.getFormatResult(mOrderInfo.getPrice(), Format.YUAN));
            // Amount plus unit in brackets, e.g. number 10 and unit "t" give "10.00(t)".
            mTvNum.setText(mNumberFormat.format(mOrderInfo.getNumber()) + "(" + mOrderInfo.getUnit() + ")");
            String minNumStr = getString(R.string.order_min_number_format,
                    mNumberFormat.format(mOrderInfo.getMinNumber()),
                    mOrderInfo.getUnit(), mNumberFormat.format(mOrderInfo.getTradeUnit()), mOrderInfo.getUnit());
            mTvMinBuyNum.setText(minNumStr);
            // System info supplies the TPT value inserted into the pay hint below.
            SystemInfoRepVO.SystemInfoResult systemInfo = MemoryData.getInstance().getSystemInfo();
            String traceNumStr = getString(R.string.order_trace_number_format, mNumberFormat.format(mOrderInfo.getTraceNumber()), mOrderInfo.getUnit());
            mTvTraceNum.setText(traceNumStr);
            if (mOrderInfo.getBuyOrSell() == 1) {//卖
                mTvPayhint.setText(getString(R.string.order_pay_hint_sell_format, systemInfo.getTPT()));
            } else {//买
                mTvPayhint.setText(getString(R.string.order_pay_hint_buy_format, systemInfo.getTPT()));
            }
            // The field starts at traceNumber, the upper bound for the quantity.
            setNumberText(mOrderInfo.getTraceNumber());
            mCbPaySecurityDeposit.setChecked(false);
            // Sell bills lock the quantity. The field cannot take focus, both step buttons are
            // disabled, and taps on the field or its row only show the sell-bill toast.
            if (mOrderInfo.isSellBill()) {
                mEdtNum.setFocusable(false);
                mImgBtnIncrease.setEnabled(false);
                mImgBtnIncrease.setClickable(false);
                mImgBtnReduce.setEnabled(false);
                mImgBtnReduce.setClickable(false);
                mTvSellBillHint.setEnabled(false);
                mLinearNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mErrorToast.setText(getString(R.string.bargain_sell_bill_num));
                        mErrorToast.show();
                    }
                });
                mEdtNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mErrorToast.setText(getString(R.string.bargain_sell_bill_num));
                        mErrorToast.show();
                    }
                });
            } else {
                mEdtNum.setFocusable(true);
                mEdtNum.requestFocus();
            }
            // Trade mode 2 hides the deposit choice and its hint and checks the box. doOrder also
            // sends true for this mode whatever the box says.
            if (mOrderInfo.getTradeMode() == 2) {
                mTvPayhint.setVisibility(View.GONE);
                mCbPaySecurityDeposit.setVisibility(View.GONE);
                mCbPaySecurityDeposit.setChecked(true);
            }
        } else {
            // Without order info the submit button and step buttons are disabled, so the click
            // paths that read mOrderInfo cannot be reached. Only close still works.
            Toast.makeText(mContext, R.string.order_empty_argument, Toast.LENGTH_SHORT).show();
            mEdtNum.setEnabled(false);
            mTvDo.setEnabled(false);
            mImgBtnReduce.setEnabled(false);
            mImgBtnIncrease.setEnabled(false);
            mCbPaySecurityDeposit.setEnabled(false);
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Only pick-off replies are handled; any other response type is ignored here.
        if (repVO instanceof PickOffOrderRepVO) {
            PickOffOrderRepVO.PickOffOrderResult result = ((PickOffOrderRepVO) repVO).getResult();
            // For this return code the order dialog stays open and the server message is shown
            // with confirm and cancel. Confirming resubmits the current field text with NOT_JUDGE;
            // cancelling only closes the prompt.
            if (result.getRetCode() == 304300101002L) {
                String message = result.getRetMessage();
                DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle), message,
                        "确定", getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                doOrder(NOT_JUDGE);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                        , -1).show();
            } else {
                // Any other code closes the order dialog first and then shows the server message.
                // The success listener fires only for a code of zero or more, and only when one is
                // set.
                dismiss();
                String message = result.getRetMessage();
                DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), message, getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, -1).show();
                if (result.getRetCode() >= 0 && mOnOrderSuccessListener != null) {
                    mOnOrderSuccessListener.onSuccess();
                }
            }
        }
    }

    /**
     * 改变委托量
     */
    private void changOrderNumber(double changeNumber) {
        // An empty field counts as 0. Text that does not parse clears the field, shows a format
        // error and changes nothing else.
        String currentNumString = mEdtNum.getText().toString();
        double currentNum = 0;
        if (!TextUtils.isEmpty(currentNumString)) {
            try {
                currentNum = Double.valueOf(currentNumString);
            } catch (NumberFormatException e) {
                mEdtNum.setText("");
                mErrorToast.setText(R.string.order_format_error);
                mErrorToast.show();
                GnntLog.w(TAG, e.getMessage());
                return;
            }
        }
        // These exact-equality checks only refuse a step when the field sits exactly on a bound.
        // Otherwise the step is added and the result clamped. E.g. with min 1, max 10 and unit 3,
        // a field of 9 becomes 12 and is clamped to 10.00. An empty field reduced by one step goes
        // below min and is set to min.
        if (currentNum == mOrderInfo.getTraceNumber() && changeNumber > 0) {
            mErrorToast.setText(getString(R.string.order_error_more_than_trace, mTradeString));
            mErrorToast.show();
            return;
        }
        if (currentNum == mOrderInfo.getMinNumber() && changeNumber < 0) {
            mErrorToast.setText(getString(R.string.order_error_less_than_min, mTradeString));
            mErrorToast.show();
            return;
        }
        currentNum += changeNumber;
        if (currentNum > mOrderInfo.getTraceNumber()) {
            setNumberText(mOrderInfo.getTraceNumber());
        } else if (currentNum < mOrderInfo.getMinNumber()) {
            setNumberText(mOrderInfo.getMinNumber());
        } else {
            setNumberText(currentNum);
        }
    }

    /**
     * 判断数量是否合法合法
     */
    private boolean validNumber(double number) {
        // Out-of-range input is reset to the nearest bound with a toast and rejected, so the user
        // sees the corrected value before submitting again.
        if (number < mOrderInfo.getMinNumber()) {
            mErrorToast.setText(getString(R.string.order_error_less_than_min, mTradeString));
            mErrorToast.show();
            setNumberText(mOrderInfo.getMinNumber());
            return false;
        }
        if (number > mOrderInfo.getTraceNumber()) {
            mErrorToast.setText(getString(R.string.order_error_more_than_trace, mTradeString));
            mErrorToast.show();
            setNumberText(mOrderInfo.getTraceNumber());
            return false;
        }
        // The distance from minNumber is rounded to two decimals to remove double error before
        // NumberValid.integralMultipleValid compares it with tradeUnit. E.g. 2.3 - 1.1 gives
        // 1.1999999999999997 as a double, which becomes 1.20.
        BigDecimal resultDecimal = new BigDecimal(number - mOrderInfo.getMinNumber()).setScale(2, BigDecimal.ROUND_HALF_UP);
        if (!NumberValid.integralMultipleValid(resultDecimal.doubleValue(), mOrderInfo.getTradeUnit())) {
            // A failed step check leaves the typed value in place and marks the field with an
            // error showing min and step.
            mEdtNum.setError(getString(R.string.order_error_number_with_trade_unit, String.valueOf(mOrderInfo.getMinNumber()),
                    mOrderInfo.getUnit(), String.valueOf(mOrderInfo.getTradeUnit()), mOrderInfo.getUnit()));
            mEdtNum.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * 提交委托请求
     */
    private void doOrder(int isJudge) {
        String numStr = mEdtNum.getText().toString();
        // Checks run in order: empty text, then decimal places, then parsing, then range and step
        // in validNumber.
        if (TextUtils.isEmpty(numStr)) {//委托量为空
            mErrorToast.setText(getString(R.string.order_error_number_empty, mTradeString));
            mErrorToast.show();
            return;
        }
        int decimalNum = 0;
        // Decimal places are counted after the first dot, e.g. "12.345" gives 6 - 2 - 1 = 3 and is
        // rejected, while "12.5" gives 1.
        if (numStr.contains(".")) {
            decimalNum = numStr.length() - numStr.indexOf(".") - 1;
        }
        if (decimalNum > 2) {
            mEdtNum.setError(getString(R.string.format_max_decimal_places, String.valueOf(2)));
            mEdtNum.requestFocus();
            return;
        }
        double number = 0.0;
        boolean isPaySecurityDeposit;
        try {
            number = Double.valueOf(numStr);
        } catch (NumberFormatException e) {
            mEdtNum.setText("");
            mErrorToast.setText(R.string.order_format_error);
            mErrorToast.show();
            return;
        }
        // Trade mode 2 always pays the deposit, which matches the hidden, checked box set up in
        // onViewCreated.
        if (mOrderInfo.getTradeMode() == 2) {
            isPaySecurityDeposit = true;
        } else {
            isPaySecurityDeposit = mCbPaySecurityDeposit.isChecked();
        }
        if (validNumber(number)) {
            User user = UserService.getInstance().getUser();
            // When UserService has no user, nothing is sent and no message is shown.
            if (user != null) {
                PickOffOrderReqVO pickOffOrderReqVO = new PickOffOrderReqVO();
                pickOffOrderReqVO.setUserID(user.getUserId());
                pickOffOrderReqVO.setSessionID(user.getSessionId());
                pickOffOrderReqVO.setOrderID(mOrderInfo.getOrderId());
                // The raw field text is sent as the quantity, not the parsed double, so the
                // request carries exactly what was typed.
                pickOffOrderReqVO.setQuantity(numStr);
                pickOffOrderReqVO.setPaySecurityDeposit(isPaySecurityDeposit);
                pickOffOrderReqVO.setIsJudge(isJudge);
                CommunicateTask task = new CommunicateTask(this, pickOffOrderReqVO);
                task.setDialogType(1);
                MemoryData.getInstance().addTask(task);
            }
        }
    }

    /**
     * 设置数量
     */
    private void setNumberText(double number) {
        // Writes the two-decimal text and moves the cursor to its end so typing continues after
        // the value.
        String numberString = mNumberFormat.format(number);
        mEdtNum.setText(numberString);
        mEdtNum.setSelection(numberString.length());
    }

    /**
     * Anchors the dialog to the bottom at full width with content height and no decor padding. The
     * keyboard starts hidden and the window resizes when it opens.
     */
    private void initWindowParams() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Wraps the order info in the bundle that onCreate reads, so it must be called before the
     * dialog is shown.
     */
    public void setArguments(OrderInfo orderInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_ORDER_INFO, orderInfo);
        setArguments(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The listener is called from onReceiveRep after the dialog is dismissed for a reply code of
     * zero or more.
     */
    public void setOnOrderSuccessListener(OnOrderSuccessListener onOrderSuccessListener) {
        mOnOrderSuccessListener = onOrderSuccessListener;
    }

    public interface OnOrderSuccessListener {
        public void onSuccess();
    }
}
