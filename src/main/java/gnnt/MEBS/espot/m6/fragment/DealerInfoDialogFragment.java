/*
 * Shows one dealer's details in a dialog docked to the bottom of the screen and loads them from
 * the server each time the view is created. createInstance packs the order and trader IDs into
 * arguments, and onCreate reads them back. onViewCreated sends them as a DealerInfoReqVO through a
 * CommunicateTask queued on MemoryData. The response arrives in onReceiveRep, which either fills
 * the text fields or replaces the content with an error message, and hides the progress bar in
 * both cases.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.request.DealerInfoReqVO;
import gnnt.MEBS.espot.m6.vo.response.DealerInfoRepVO;

/**
 * 交易商详情
 */

public class DealerInfoDialogFragment extends BaseDialogFragment {

    public static final String TAG = "DealerInfoDialogFragment";
    /**
     * 委托号
     */
    private static final String EXTRA_ORDER_ID = "ORDER_ID";
    /**
     * 会员号
     */
    private static final String EXTRA_TRADER_ID = "TRADER_ID";
    private TitleBar mTitleBar;
    private LinearLayout mLinearContent;
    private TextView mTvTradeId;
    private TextView mTvName;
    private TextView mTvContact;
    private TextView mTvFax;
    private TextView mTvMail;
    private TextView mTvAddress;
    private ProgressBar mProgressBar;
    private String mOrderId;
    private String mTraderId;
    private TextView mTvError;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SlideAnimDialog);
        // Without arguments, both IDs stay null and are still sent in the request.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mOrderId = arguments.getString(EXTRA_ORDER_ID);
            mTraderId = arguments.getString(EXTRA_TRADER_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initWindowParams();
        View rootView = inflater.inflate(R.layout.fragment_dealer_info, container, false);
        mTitleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
        mLinearContent = (LinearLayout) rootView.findViewById(R.id.linear_content);
        mTvTradeId = (TextView) rootView.findViewById(R.id.tv_dealer_trade_id);
        mTvName = (TextView) rootView.findViewById(R.id.tv_dealer_trade_name);
        mTvContact = (TextView) rootView.findViewById(R.id.tv_dealer_contact);
        mTvFax = (TextView) rootView.findViewById(R.id.tv_dealer_fax);
        mTvMail = (TextView) rootView.findViewById(R.id.tv_dealer_mail);
        mTvAddress = (TextView) rootView.findViewById(R.id.tv_dealer_address);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mTvError = (TextView) rootView.findViewById(R.id.tv_error);
        // 点击关闭按钮，关闭界面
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
        // The request is built in onViewCreated, so it is sent again whenever the view is
        // recreated. Its response comes back to this fragment through onReceiveRep.
        DealerInfoReqVO dealerInfoReqVO = new DealerInfoReqVO();
        dealerInfoReqVO.setOrderID(mOrderId);
        dealerInfoReqVO.setTraderID(mTraderId);
        CommunicateTask communicateTask = new CommunicateTask(this, dealerInfoReqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Responses of other types are ignored. Return code 0 counts as success. Any other code
        // hides the content with INVISIBLE, which keeps its space in the layout, and shows the
        // error text.
        if (repVO instanceof DealerInfoRepVO) {
            DealerInfoRepVO.DealerInfoResult result = ((DealerInfoRepVO) repVO).getResult();
            if (result.getRetCode() == 0L) {
                mTvTradeId.setText(result.getDealerID());
                mTvName.setText(result.getDealerName());
                mTvContact.setText(result.getContactName());
                mTvFax.setText(result.getFax());
                mTvMail.setText(result.getEmail());
                mTvAddress.setText(result.getAddress());
            } else {
                mLinearContent.setVisibility(View.INVISIBLE);
                mTvError.setVisibility(View.VISIBLE);
            }
            // The spinner is hidden after either outcome.
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 创建DealerInfoDialogFragment
     *
     * @param orderId 委托号
     * @param traderId 会员号
     */
    public static DealerInfoDialogFragment createInstance(String orderId, String traderId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ORDER_ID, orderId); //委托号
        bundle.putString(EXTRA_TRADER_ID, traderId); //会员号
        DealerInfoDialogFragment dealerInfoDialogFragment = new DealerInfoDialogFragment();
        dealerInfoDialogFragment.setArguments(bundle);
        return dealerInfoDialogFragment;
    }

    /**
     * Anchors the dialog to the bottom edge at full width and content height, with decor padding
     * removed.
     */
    private void initWindowParams() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
