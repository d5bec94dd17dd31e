/*
 * Shows a bottom-anchored dialog where the user types a reason for refusing a bargain and submits
 * it. The bargain number arrives in the argument bundle built by getInstance and is read back in
 * onCreate. Tapping ensure builds an AgreeOrDisagreeBargainReqVO from the logged-in user's session
 * and queues it as a CommunicateTask on MemoryData. The reply is handled in onReceiveRep, which
 * shows a result dialog. On success, once the user taps OK, it dismisses this dialog and notifies
 * the OnSucceedListener.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.EmojiFilter;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.AgreeOrDisagreeBargainReqVO;
import gnnt.MEBS.espot.m6.vo.response.AgreeOrDisagreeBargainRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

public class RefuseBargainDialogFragment extends BaseDialogFragment {
    public static final String TAG = "RefuseBargainDialogFragment";
    /**
     * Called only after a refusal reply with a non-negative return code, and only once the user
     * has acknowledged the success dialog.
     */
    public interface OnSucceedListener {
        void onSucceed();
    }

    /**
     * Bargain identifier sent in the request; it stays null if the fragment was created without
     * arguments, and null is then sent.
     */
    private String mBargainNo;
    private EditText mEtMessage;

    private OnSucceedListener onSucceedListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with the slide animation theme, set in onCreate so it is in place before
        // the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBargainNo = bundle.getString("bargainNo");
        }
    }

    public static RefuseBargainDialogFragment getInstance(String bargainNo) {
        Bundle bundle = new Bundle();
        bundle.putString("bargainNo", bargainNo);
        RefuseBargainDialogFragment refuseBargainDialogFragment = new RefuseBargainDialogFragment();
        refuseBargainDialogFragment.setArguments(bundle);
        return refuseBargainDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog already exists when onCreateView runs, so its window can be reshaped here
        // before the content is inflated.
        initWindowParams();
        View view = inflater.inflate(R.layout.fragment_refuse_message_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtMessage = (EditText) view.findViewById(R.id.et_message);
        Button btnEnsure = (Button) view.findViewById(R.id.btn_ensure);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        // Both buttons share one listener that branches on the view id.
        btnEnsure.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
        // 过滤表情并限制最多输入128个字符
        mEtMessage.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(128)});
    }

    /**
     * Returns the typed refusal text, or an empty string if the view has not been created yet and
     * the EditText is still null.
     */
    public String getResponseMessage() {
        return mEtMessage != null ? mEtMessage.getText().toString() : "";
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ensure: {
                    // The request needs the user id and session id; with no logged-in user nothing
                    // is sent and a login-failure dialog is shown instead.
                    User user = UserService.getInstance().getUser();
                    if (user != null) {
                        AgreeOrDisagreeBargainReqVO reqVO = new AgreeOrDisagreeBargainReqVO();
                        reqVO.setUserID(user.getUserId());
                        reqVO.setSessionID(user.getSessionId());
                        reqVO.setBargainNo(mBargainNo);
                        // Operate code "D" is sent together with the disagree message from the
                        // text box, which the input filters already limit to 128 characters
                        // without emoji.
                        reqVO.setBargainOperate("D");
                        reqVO.setDisagreeMessage(mEtMessage.getText().toString());
                        // The fragment itself is passed as the task's receiver, so the reply comes
                        // back through onReceiveRep.
                        CommunicateTask task = new CommunicateTask(RefuseBargainDialogFragment.this, reqVO);
                        task.setDialogType(1);
                        MemoryData.getInstance().addTask(task);
                    } else {
                        DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                                getString(R.string.main_login_failure),
                                getString(R.string.ensure),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Acknowledging the login failure closes the hosting
                                        // activity, not just this dialog.
                                        getActivity().finish();
                                    }
                                }, -1).show();
                    }
                    break;
                }
                case R.id.btn_cancel: {
                    // Cancel only dismisses; no request is sent and the listener is not called.
                    dismiss();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Anchors the window to the bottom, removes the decor view's padding and sets full width with
     * content height, so the dialog spans the screen edge to edge.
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

    public void setOnSucceedListener(OnSucceedListener onSucceedListener) {
        this.onSucceedListener = onSucceedListener;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Replies of any other type, or null, are ignored and the dialog stays open.
        if (repVO != null && (repVO instanceof AgreeOrDisagreeBargainRepVO)) {
            AgreeOrDisagreeBargainRepVO bargainRepVO = (AgreeOrDisagreeBargainRepVO) repVO;
            AgreeOrDisagreeBargainRepVO.AgreeOrDisagreeBargainResult result = bargainRepVO.getResult();
            // Success here means a return code of zero or more; a null result falls to the failure
            // branch, which then shows an empty message.
            if (result != null && result.getRetCode() >= 0) {
                // The success text is formatted with the disagree label and the bargain ID from
                // the reply.
                DialogTool.createMessageDialog(mContext,
                        getString(R.string.confirmDialogTitle),
                        String.format(getString(R.string.agree_operate_bargain_success),
                                getString(R.string.disagree), result.getBargainId()),
                        getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed before the listener is notified.
                                dismiss();
                                if (onSucceedListener != null) {
                                    onSucceedListener.onSucceed();
                                }
                            }
                        }, -1).show();
            } else {
                // On failure the server's return message is shown, and OK only dismisses without
                // notifying the listener.
                DialogTool.createMessageDialog(mContext,
                        getString(R.string.confirmDialogTitle), result != null ? result.getRetMessage() : "",
                        getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                            }
                        }, -1).show();
            }
        }
    }
}
