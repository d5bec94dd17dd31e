/*
 * Bottom dialog that lets the user agree to a bargain, identified by its bargain number and shown
 * with its commodity name. getInstance packs both into the arguments and onCreate reads them back.
 * Once the view exists, a detail request is queued through MemoryData with this fragment as its
 * target. onReceiveRep fills the dialog from the detail reply, and the ensure button sends an
 * agree request; for two particular return codes the user is asked to confirm, and the request is
 * resent with the other judge flag. A non-negative final reply notifies the registered
 * OnSucceedListener once the user closes the result message.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.AgreeOrDisagreeBargainReqVO;
import gnnt.MEBS.espot.m6.vo.request.BargainDetailReqVO;
import gnnt.MEBS.espot.m6.vo.response.AgreeOrDisagreeBargainRepVO;
import gnnt.MEBS.espot.m6.vo.response.BargainDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class AgreeBargainDialogFragment extends BaseDialogFragment {
    public static final String TAG = "AgreeBargainDialogFragment";
    /**
     * Values sent as the judge flag: the first request uses JUDGE, and a resend after the user
     * confirms uses NOT_JUDGE.
     */
    private static final int NOT_JUDGE = 1;
    private static final int JUDGE = 2;
    private TextView mTvCommName;
    private TextView mTvQuantity;
    private TextView mTvPrice;
    private TextView mTvBuyerMargin;
    private TextView mTvSellerMargin;
    private TextView mTvTimeLimit;
    private TextView mTvNoTradeQty;
    private CheckBox mCbSecurityDeposit;
    private ImageButton mImgBtnClose;
    private Button mBtnCancel;
    private Button mBtnEnsure;
    /**
     * Set only from the arguments in onCreate; null if the fragment was created without them.
     */
    private String mBargainNo;
    private String mCommName;
    /**
     * Optional. Called only after a reply with a non-negative return code, once the user taps the
     * result message's button.
     */
    private OnSucceedListener onSucceedListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and a slide animation style; initWindowParams later pins the window to the
        // bottom at full width.
        setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.mBargainNo = bundle.getString("bargainNo");
            this.mCommName = bundle.getString("commName");
        }
    }

    /**
     * Use this factory rather than the constructor so the bargain number and name travel in the
     * arguments bundle, which Android restores when it recreates the fragment.
     */
    public static AgreeBargainDialogFragment getInstance(String bargainNo, String commName) {
        Bundle bundle = new Bundle();
        bundle.putString("bargainNo", bargainNo);
        bundle.putString("commName", commName);
        AgreeBargainDialogFragment fragment = new AgreeBargainDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Adjusts the dialog's window; getDialog() is usable here because a DialogFragment shown
        // as a dialog creates its dialog before inflating its view.
        initWindowParams();
        View view = inflater.inflate(R.layout.fragment_agree_bargain_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvCommName = (TextView) view.findViewById(R.id.tv_comm_name);
        // The name comes from the arguments, not from the detail reply.
        mTvCommName.setText(mCommName);
        mTvQuantity = (TextView) view.findViewById(R.id.tv_bargain_qty);
        mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        mTvBuyerMargin = (TextView) view.findViewById(R.id.tv_buyer_margin);
        mTvSellerMargin = (TextView) view.findViewById(R.id.tv_seller_margin);
        mTvTimeLimit = (TextView) view.findViewById(R.id.tv_time_limit);
        mTvNoTradeQty = (TextView) view.findViewById(R.id.tv_no_trade_qty);
        mCbSecurityDeposit = (CheckBox) view.findViewById(R.id.cb_security_deposit);
        mImgBtnClose = (ImageButton) view.findViewById(R.id.img_close);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mBtnEnsure = (Button) view.findViewById(R.id.btn_ensure);
        mImgBtnClose.setOnClickListener(onClickListener);
        mBtnCancel.setOnClickListener(onClickListener);
        mBtnEnsure.setOnClickListener(onClickListener);
        // Requested only after all views are found, because the reply handler writes into them.
        getBargainDetail();
    }

    private void getBargainDetail() {
        // Without a logged-in user no request is sent; the message dialog's button finishes the
        // host activity.
        User user = UserService.getInstance().getUser();
        if (user != null) {
            BargainDetailReqVO reqVO = new BargainDetailReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setBargainID(mBargainNo);
            // Passes this fragment to the task; replies are handled in onReceiveRep, which tells
            // the two request kinds apart by reply type.
            CommunicateTask task = new CommunicateTask(this, reqVO);
            MemoryData.getInstance().addTask(task);
        } else {
            DialogTool.createMessageDialog(getActivity(),
                    getString(R.string.confirmDialogTitle),
                    getString(R.string.main_login_failure),
                    getString(R.string.ensure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }, -1).show();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Close and cancel both just dismiss; only ensure sends a request, always starting
            // with JUDGE.
            switch (v.getId()) {
                case R.id.img_close:
                    dismiss();
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    break;
                case R.id.btn_ensure:
                    requestAgreeBargain(JUDGE);
                    break;
            }
        }
    };

    /**
     * isJudge is JUDGE from the ensure button and NOT_JUDGE when resending after the user confirms
     * a return-code prompt.
     */
    private void requestAgreeBargain(int isJudge) {
        User user = UserService.getInstance().getUser();
        if (user != null) {
            AgreeOrDisagreeBargainReqVO reqVO = new AgreeOrDisagreeBargainReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setBargainNo(mBargainNo);
            reqVO.setBargainOperate("A");
            // The flag is 1 when the deposit box is checked and 2 otherwise. The box is read even
            // when the detail reply has hidden it.
            reqVO.setMargain(mCbSecurityDeposit.isChecked() ? 1 : 2);
            reqVO.setIsJudge(isJudge);
            CommunicateTask task = new CommunicateTask(this, reqVO);
            // Dialog type 1 is set on this task only, not on the detail request.
            task.setDialogType(1);
            MemoryData.getInstance().addTask(task);
        } else {
            // Same login-failure handling as the detail request, but this dialog is built on
            // mContext rather than getActivity().
            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                    getString(R.string.main_login_failure), getString(R.string.ensure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }, -1).show();
        }
    }

    private void initWindowParams() {
        Window window = getDialog().getWindow();
        // Bottom gravity, zero decor padding and a full-width, wrap-height layout make the dialog
        // sit flush along the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // A null reply is ignored, and reply types other than the two handled here have no effect.
        if (repVO != null) {
            if (repVO instanceof BargainDetailRepVO) {
                BargainDetailRepVO bargainDetailRepVO = (BargainDetailRepVO) repVO;
                final BargainDetailRepVO.BargainDetailResult result = bargainDetailRepVO.getResult();
                if (result != null && result.getRetCode() == 0) {
                    // Bargains with MT 1 or sold warrants hide the deposit option and use the
                    // quantity-only text. All others show the option and choose a text that
                    // includes the system TPT value, based on the buy/sell type.
                    if (result.getMT() == 1 || result.isSellWarrants()) {
                        mCbSecurityDeposit.setVisibility(View.GONE);
                        mTvNoTradeQty.setText(getString(R.string.agree_no_trade_number_format3, result.getNoTradeQty
                                (), result.getUnit()));
                    } else {
                        mCbSecurityDeposit.setVisibility(View.VISIBLE);
                        // The cached system info must already be loaded, since its TPT is read
                        // without a null check.
                        SystemInfoRepVO.SystemInfoResult systemInfo = MemoryData.getInstance().getSystemInfo();
                        // Only buy/sell types 1 and 2 set this text; any other value leaves the
                        // previous text in place.
                        if (result.getBuySellType() == 1) {
                            mTvNoTradeQty.setText(getString(R.string.agree_no_trade_number_format, result
                                            .getNoTradeQty(),
                                    result.getUnit(), systemInfo.getTPT()));
                        } else if (result.getBuySellType() == 2) {
                            mTvNoTradeQty.setText(getString(R.string.agree_no_trade_number_format2, result
                                            .getNoTradeQty(),
                                    result.getUnit(), systemInfo.getTPT()));
                        }
                    }
                    // The quantity shows its unit in brackets, e.g. 50 and "t" give "50(t)".
                    mTvQuantity.setText(result.getQuantity() + "(" + result.getUnit() + ")");
                    mTvPrice.setText(String.format(Format.YUAN.getInfo(), result.getPrice()));
                    mTvBuyerMargin.setText(String.format(Format.YUAN.getInfo(), result.getBuyerSecurityDeposit()));
                    mTvSellerMargin.setText(String.format(Format.YUAN.getInfo(), result.getSellerSecurityDeposit
                            ()));
                    // A parsed settlement day type of 0 shows a limit in hours; every other value
                    // shows a settlement date.
                    if (StrConvertTool.strToInt(result.getSettlementDayType()) == 0) {
                        mTvTimeLimit.setText(getString(R.string.agree_appoint_time_format, result
                                .getSettlementHours()));
                    } else {
                        mTvTimeLimit.setText(getString(R.string.agree_appoint_date_format, result
                                .getSellementDate()));
                    }
                } else {
                    // This branch is also taken when result is null, which shows no message.
                    DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                            result != null ? result.getRetMessage() : "", getString(R.string.ensure), null, -1).show();
                }
            } else if (repVO instanceof AgreeOrDisagreeBargainRepVO) {
                AgreeOrDisagreeBargainRepVO bargainRepVO = (AgreeOrDisagreeBargainRepVO) repVO;
                final AgreeOrDisagreeBargainRepVO.AgreeOrDisagreeBargainResult result = bargainRepVO.getResult();
                // For these two return codes the message appears as a confirm dialog. Its ensure
                // button resends the request with NOT_JUDGE, and cancel does nothing further.
                if (result.getRetCode() == 304104070013l || result.getRetCode() == 304300291005l) {
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                            result.getRetMessage(),
                            getString(R.string.ensure),
                            getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestAgreeBargain(NOT_JUDGE);
                                }
                            }, null, -1).show();
                } else {
                    // Every other code, failures included, shows the message. Its button closes
                    // this dialog, and the success callback fires only for a non-negative code.
                    DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                            result.getRetMessage(),
                            getString(R.string.ensure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dismiss();
                                    // E.g. a code of 0 notifies the listener, while -1 only
                                    // dismisses.
                                    if (result.getRetCode() >= 0 && onSucceedListener != null) {
                                        onSucceedListener.onSucceed();
                                    }
                                }
                            }, -1).show();
                }
            }
        }
    }

    /**
     * Must be set before the reply arrives; the field is read only when the result message's
     * button is tapped.
     */
    public void setOnSucceedListener(OnSucceedListener onSucceedListener) {
        this.onSucceedListener = onSucceedListener;
    }

    public interface OnSucceedListener {
        void onSucceed();
    }
}
