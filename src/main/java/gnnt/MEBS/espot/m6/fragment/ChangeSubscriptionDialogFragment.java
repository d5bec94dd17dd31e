/*
 * Shows a decimal amount input for moving integrity deposit in (type 1) or out, on top of
 * InputDialogFragment. getInstance puts the type in the arguments, and onCreate reads it back to
 * choose the title and the number keyboard. onCreateView then takes over the ensure button, so the
 * amount is checked before anything else happens. Any error is shown on the field and the dialog
 * stays open. A valid amount goes to the OnConfirmListener together with the type, and then the
 * dialog closes; sending the request is left to the caller.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.R;

import java.text.DecimalFormat;

/**
 * @功能描述: 诚信保障金转入转出金额输入对话框
 * 只校验金额，请求由调用的界面发送
 */
public class ChangeSubscriptionDialogFragment extends InputDialogFragment {
    /**
     * 1: 转入  2: 转出
     */
    private int mType;
    private EditText mEtInput;
    private OnConfirmListener onConfirmListener;

    /**
     * Any type other than 1 is treated as transfer out, in both the title and the callback value.
     */
    public static ChangeSubscriptionDialogFragment getInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ChangeSubscriptionDialogFragment fragment = new ChangeSubscriptionDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
        }
        // Without arguments mType stays 0, which also gives the transfer-out title.
        if (mType == 1) {
            setTitle(getString(R.string.change_subscription_in_title));
        } else {
            setTitle(getString(R.string.change_subscription_out_title));
        }
        setText("");
        // The number keyboard accepts a decimal point, and values are still checked in
        // onEnsureClickListener.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mEtInput = (EditText) view.findViewById(R.id.et_input);
        mEtInput.setHint(R.string.change_subscription_sum_hint);
        // 替换父类的确定按钮事件，金额校验不通过时对话框不关闭
        Button btnEnsure = (Button) view.findViewById(R.id.btn_ensure);
        // Replacing the listener here keeps the dialog open until the amount passes every check
        // below.
        btnEnsure.setOnClickListener(onEnsureClickListener);
        return view;
    }

    private View.OnClickListener onEnsureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order and stop at the first error: empty, not a number, not above
            // zero, too many decimals, above Config.MAX_NUMBER.
            String sumStr = mEtInput.getText().toString().trim();
            if (TextUtils.isEmpty(sumStr)) {
                mEtInput.setError(getString(R.string.format_empty_error));
                return;
            }
            double sum;
            try {
                sum = Double.parseDouble(sumStr);
            } catch (NumberFormatException e) {
                mEtInput.setError(getString(R.string.bank_interface_price_error));
                return;
            }
            int decimalNum = 0;
            if (sumStr.contains(".")) {
                // 小数点后的位数，如"12.345"为3位
                decimalNum = sumStr.length() - sumStr.indexOf(".") - 1;
            }
            // Example: "-5" and "0.00" both parse and fail here. "0.005" passes this check and is
            // then judged by its three decimals.
            if (sum <= 0) {
                mEtInput.setError(getString(R.string.bank_interface_price_zero));
            } else if (decimalNum > Config.MAX_DECIMAL_PLACES) {
                mEtInput.setError(getString(R.string.format_max_decimal_places, String.valueOf(Config.MAX_DECIMAL_PLACES)));
            } else if (sum > Config.MAX_NUMBER) {
                // The limit in the message is always shown with two decimals, whatever MAX_NUMBER
                // holds.
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                mEtInput.setError(getString(R.string.format_max_value, decimalFormat.format(Config.MAX_NUMBER)));
            } else {
                // Without a listener the dialog still closes, and the amount goes nowhere.
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(mType, sum);
                }
                dismiss();
            }
        }
    };

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * The implementation receives the type given to getInstance and the parsed amount.
     */
    public interface OnConfirmListener {
        void onConfirm(int type, double sum);
    }
}
