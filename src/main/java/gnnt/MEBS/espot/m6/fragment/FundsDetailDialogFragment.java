/*
 * Shows the logged-in dealer's funds in a dialog anchored to the bottom of the screen.
 * onCreateView sets up the window and finds the views, and onViewCreated queues one funds request.
 * onReceiveRep either fills six fields formatted as yuan or hides the content and shows the error
 * text; the progress bar is hidden in both cases. With no logged-in user no request is sent.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.DealerFundsReqVO;
import gnnt.MEBS.espot.m6.vo.response.DealerFundsRepVO;

/**
 * Package:gnnt.MEBS.espot.m6.fragment
 * ClassName:FundsDetailDialogFragment<br/>
 * Description: <br/> 展示资金信息的界面
 */
public class FundsDetailDialogFragment extends BaseDialogFragment {
    public static final String TAG = "FundsDetailDialogFragment";

    private TitleBar mTitleBar;
    private LinearLayout mLinearContent;
    private TextView mTvBalance;   // 账户余额
    private TextView mTvAvailable;  // 可用资金
    private TextView mTvfreeze; // 冻结资金
    private TextView mTvMarginOccupied; // 保证金占用
    private TextView mTvPaymentOccupied; // 货款占用
    private TextView mTvSecurityPayments; // 保证金
    private ProgressBar mProgressBar; // 进度条
    private TextView mTvError; // 错误信息

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, plus a style that gives the dialog its slide animation.
        setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the layout is inflated, because the dialog window already exists by the time
        // onCreateView is called.
        initWindowParams();
        View rootView = inflater.inflate(R.layout.fragment_funds_detail, container, false);
        mTitleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
        mLinearContent = (LinearLayout) rootView.findViewById(R.id.linear_content);
        mTvBalance = (TextView) rootView.findViewById(R.id.tv_funds_account_balance);
        mTvAvailable = (TextView) rootView.findViewById(R.id.tv_funds_available);
        mTvfreeze = (TextView) rootView.findViewById(R.id.tv_funds_freeze);
        mTvMarginOccupied = (TextView) rootView.findViewById(R.id.tv_funds_margin_occupied);
        mTvPaymentOccupied = (TextView) rootView.findViewById(R.id.tv_funds_payment_occupied);
        mTvSecurityPayments = (TextView) rootView.findViewById(R.id.tv_funds_security_payments);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_funds);
        mTvError = (TextView) rootView.findViewById(R.id.tv_error);
        // titleBar事件添加
        mTitleBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 请求资金信息
        User user = UserService.getInstance().getUser();
        if (user != null) {
            DealerFundsReqVO dealerFundsReqVO = new DealerFundsReqVO();
            dealerFundsReqVO.setUserID(user.getUserId());
            dealerFundsReqVO.setSessionID(user.getSessionId());
            // Replies come back through onReceiveRep on this fragment; the task shows dialog type
            // 2.
            CommunicateTask task = new CommunicateTask(this, dealerFundsReqVO);
            task.setDialogType(2);
            MemoryData.getInstance().addTask(task);
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Other reply types are ignored. A return code of 0 means success, and all six figures
        // come from the same result object.
        if (repVO instanceof DealerFundsRepVO) {
            DealerFundsRepVO dealerFundsRepVO = (DealerFundsRepVO) repVO;
            if (dealerFundsRepVO.getResult().getRetCode() == 0) {
                DealerFundsRepVO.DealerFundsResult result = dealerFundsRepVO.getResult();
                mTvBalance.setText(FormatUtil.getFormatResult(result.getBalance(), Format.YUAN));
                mTvAvailable.setText(FormatUtil.getFormatResult(result.getAvailableFunds(), Format.YUAN));
                mTvfreeze.setText(FormatUtil.getFormatResult(result.getFrozenFunds(), Format.YUAN));
                mTvMarginOccupied.setText(FormatUtil.getFormatResult(result.getBond(), Format.YUAN));
                mTvPaymentOccupied.setText(FormatUtil.getFormatResult(result.getOccupiedLoan(), Format.YUAN));
                mTvSecurityPayments.setText(FormatUtil.getFormatResult(result.getSecurityDeposit(), Format.YUAN));
            } else {
                // INVISIBLE instead of GONE keeps the content's space, so the dialog keeps its
                // height while the error text shows.
                mLinearContent.setVisibility(View.INVISIBLE);
                mTvError.setVisibility(View.VISIBLE);
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Description: <br/> 设置window属性
     */
    private void initWindowParams() {
        // Anchors the window at the bottom and removes the decor padding, so the full width
        // reaches both screen edges while the height follows the content.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

}
