/*
 * Lets a logged-in user set or change the funds password. On creation it asks the server, through
 * a BankInterfaceCommunicateTask, about the user's funds password, and the reply decides whether
 * the old-password row is shown. Each of the three fields has a clear button, kept in step by a
 * text watcher and by one focus listener they all share. submit() checks the input locally, then
 * queues a change request. Both replies arrive in onReceiveRep, which tells them apart by response
 * type. Both requests take the user ID and session from UserService and close the screen when
 * there is no user.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.BankInterfaceCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.ChangeFundsPasswordReqVO;
import gnnt.MEBS.espot.m6.vo.request.InitMoneyPwdReqVO;
import gnnt.MEBS.espot.m6.vo.response.ChangeFundsPasswordRepVO;
import gnnt.MEBS.espot.m6.vo.response.InitMoneyPwdRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 资金修改密码
 */

public class ChangeFundsPWDActivity extends BaseActivity{

    private TitleBar mTitleBar;
    /**
     * Old-password row. Its visibility is the switch submit() uses to decide whether an old
     * password is required, and the init reply hides it.
     */
    private FrameLayout mLayoutOld;
    private EditText mEtOldPwd;
    private EditText mEtNewPwd;
    private EditText mEtNewPwdRep;
    private ImageButton mImgBtnOldPwdClear;
    private ImageButton mImgBtnNewPwdClear;
    private ImageButton mImgBtnNewPwdRepClear;
    private TextView mTvSubmit;
    /**
     * Hint that the init reply shows when it hides the old-password row.
     */
    private TextView mTvInithint;
    //错误提示
    private Toast mErrToast;

    /**
     * One listener serves the three clear buttons, the submit text and the title bar's left
     * button, and dispatches on the view ID. Clearing a field triggers that field's text watcher,
     * which then hides its clear button.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBtn_old_pwd_clear:
                    mEtOldPwd.setText("");
                    break;
                case R.id.imgBtn_new_pwd_clear:
                    mEtNewPwd.setText("");
                    break;
                case R.id.imgBtn_new_pwd_rep_clear:
                    mEtNewPwdRep.setText("");
                    break;
                case R.id.tv_change_pwd_submit:
                    submit();
                    break;
                // initViews registers this same listener as the TitleBar left-button handler. This
                // case closes the screen without sending anything.
                case R.id.title_left_button:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    //原资金密码
    private TextWatcher onOldPwdTextChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the field does
            // not change width as text appears and disappears.
            if (TextUtils.isEmpty(s.toString())) {
                mImgBtnOldPwdClear.setVisibility(View.INVISIBLE);
            } else {
                mImgBtnOldPwdClear.setVisibility(View.VISIBLE);
            }
        }
    };

    //新资金密码
    private TextWatcher onNewPwdTextChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                mImgBtnNewPwdClear.setVisibility(View.INVISIBLE);
            } else {
                mImgBtnNewPwdClear.setVisibility(View.VISIBLE);
            }
        }
    };

    //确认资金密码
    private TextWatcher onNewPwdRepTextChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                mImgBtnNewPwdRepClear.setVisibility(View.INVISIBLE);
            } else {
                mImgBtnNewPwdRepClear.setVisibility(View.VISIBLE);
            }
        }
    };

    //焦点改变事件
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A clear button is shown only while its field has focus and holds text, so at most
            // the focused field offers one. Losing focus always hides it, even when text remains.
            switch (v.getId()) {
                case R.id.et_old_pwd:
                    if (hasFocus && !TextUtils.isEmpty(mEtOldPwd.getText().toString())) {
                        mImgBtnOldPwdClear.setVisibility(View.VISIBLE);
                    } else {
                        mImgBtnOldPwdClear.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.et_new_pwd:
                    if (hasFocus && !TextUtils.isEmpty(mEtNewPwd.getText().toString())) {
                        mImgBtnNewPwdClear.setVisibility(View.VISIBLE);
                    } else {
                        mImgBtnNewPwdClear.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.et_new_pwd_rep:
                    if (hasFocus && !TextUtils.isEmpty(mEtNewPwdRep.getText().toString())) {
                        mImgBtnNewPwdRepClear.setVisibility(View.VISIBLE);
                    } else {
                        mImgBtnNewPwdRepClear.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_funds_pwd);
        // Views must be bound before the init query is sent. Its reply toggles mLayoutOld and
        // mTvInithint, and its no-user path uses mErrToast.
        initViews();
        requestIsInitPassword();
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar_change_pwd);
        mTitleBar.setOnLeftButtonClickListener(onClickListener);
        mTvInithint = (TextView) findViewById(R.id.tv_init_hint);
        mLayoutOld = (FrameLayout) findViewById(R.id.layout_old_password);
        mEtOldPwd = (EditText) findViewById(R.id.et_old_pwd);
        mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        mEtNewPwdRep = (EditText) findViewById(R.id.et_new_pwd_rep);
        mImgBtnOldPwdClear = (ImageButton) findViewById(R.id.imgBtn_old_pwd_clear);
        mImgBtnNewPwdClear = (ImageButton) findViewById(R.id.imgBtn_new_pwd_clear);
        mImgBtnNewPwdRepClear = (ImageButton) findViewById(R.id.imgBtn_new_pwd_rep_clear);
        mTvSubmit = (TextView) findViewById(R.id.tv_change_pwd_submit);

        mEtOldPwd.addTextChangedListener(onOldPwdTextChanged);
        mEtNewPwd.addTextChangedListener(onNewPwdTextChanged);
        mEtNewPwdRep.addTextChangedListener(onNewPwdRepTextChanged);

        mEtOldPwd.setOnFocusChangeListener(onFocusChangeListener);
        mEtNewPwd.setOnFocusChangeListener(onFocusChangeListener);
        mEtNewPwdRep.setOnFocusChangeListener(onFocusChangeListener);

        mImgBtnOldPwdClear.setOnClickListener(onClickListener);
        mImgBtnNewPwdClear.setOnClickListener(onClickListener);
        mImgBtnNewPwdRepClear.setOnClickListener(onClickListener);
        mTvSubmit.setOnClickListener(onClickListener);

        // One toast is reused for every validation message, so a new message replaces the current
        // text instead of queuing another toast. It is centred on screen.
        mErrToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mErrToast.setGravity(Gravity.CENTER,0,0);
    }

    /**
     * 提交数据
     */
    private void submit() {
        String oldPwd = mEtOldPwd.getText().toString();
        String newPwd = mEtNewPwd.getText().toString();
        String repPwd = mEtNewPwdRep.getText().toString();
        // The old password is required only while its row is visible. Once the init reply has
        // hidden the row, an empty oldPwd passes and is sent as it is.
        if (mLayoutOld.getVisibility() == View.VISIBLE && TextUtils.isEmpty(oldPwd)) {
            mEtOldPwd.requestFocus();
            mErrToast.setText("原密码不能为空");
            mErrToast.show();
        } else if (TextUtils.isEmpty(newPwd)) {
            mEtNewPwd.requestFocus();
            mErrToast.setText("新密码不能为空");
            mErrToast.show();
        } else if (newPwd.length() < 6) {
            mEtNewPwd.requestFocus();
            mErrToast.setText("新密码不能少于6位");
            mErrToast.show();
        } else if (TextUtils.isEmpty(repPwd)) {
            mEtNewPwdRep.requestFocus();
            mErrToast.setText("重复密码不能为空");
            mErrToast.show();
        } else if (TextUtils.equals(oldPwd,newPwd)) {
            mEtNewPwd.requestFocus();
            mErrToast.setText("新旧密码不能相同");
            mErrToast.show();
        } else if (!newPwd.equals(repPwd)) {
            mEtNewPwdRep.requestFocus();
            mErrToast.setText("两次输入密码不同");
            mErrToast.show();
        } else {
            // Both passwords go into the request exactly as typed, with no encoding step in this
            // class.
            ChangeFundsPasswordReqVO changePasswordReqVO = new ChangeFundsPasswordReqVO();
            User user = UserService.getInstance().getUser();
            if (user != null) {
                changePasswordReqVO.setUserID(user.getUserId());
                changePasswordReqVO.setSessionID(user.getSessionId());
                changePasswordReqVO.setOldPassword(oldPwd);
                changePasswordReqVO.setNewPassword(newPwd);

                // The task is built with this activity and queued in MemoryData. Its
                // ChangeFundsPasswordRepVO is handled in onReceiveRep.
                BankInterfaceCommunicateTask task = new BankInterfaceCommunicateTask(ChangeFundsPWDActivity.this, changePasswordReqVO);
                MemoryData.getInstance().addTask(task);
            } else {
                // Without a logged-in user nothing is sent: a login-failure message is shown and
                // the screen closes.
                Toast.makeText(mContext, R.string.main_login_failure, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    @Override
    protected void onReceiveRep(RepVO res) {
        // Both requests from this screen share this callback, so it branches on the runtime type
        // of the response.
        if (res instanceof ChangeFundsPasswordRepVO) {
            ChangeFundsPasswordRepVO changePasswordRepVO = (ChangeFundsPasswordRepVO) res;
            // A return code of 0 is success: the message is shown and the screen closes. Any other
            // code keeps the form open and shows the server's message in a dialog that is only
            // dismissed.
            if (changePasswordRepVO.getResult().getRetCode() == 0) {
                mErrToast.setText(R.string.change_password_success);
                mErrToast.show();
                finish();
            } else {
                DialogTool.createMessageDialog(ChangeFundsPWDActivity.this, getString(R.string.confirmDialogTitle),
                        changePasswordRepVO.getResult().getRetMessage(),
                        getString(R.string.ensure), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, -1).show();
            }

        } else if (res instanceof InitMoneyPwdRepVO) {
            InitMoneyPwdRepVO pwdRepVO = (InitMoneyPwdRepVO) res;
            // With return code 0 and hasPassword equal to 0 (no password set yet), the
            // old-password row is hidden and the hint is shown. A user who has a password, 1,
            // keeps the form as laid out.
            if (pwdRepVO.getResult().getRetcode() == 0) {
                if (pwdRepVO.getResult().getHasPassword() == 0) {
                    mLayoutOld.setVisibility(View.GONE);
                    mTvInithint.setVisibility(View.VISIBLE);
                }
            }else {
                // On a failed query the user chooses between retrying, which sends the same query
                // again through requestIsInitPassword, and exiting, which closes the screen.
                DialogTool.createConfirmDialog(mContext,
                        getString(R.string.confirmDialogTitle), pwdRepVO.getResult().getRetMessage(),
                        getString(R.string.retry), getString(R.string.exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.dismiss();
                                requestIsInitPassword();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.dismiss();
                                finish();
                            }
                        },-1).show();
            }
        }
    }


    /**
     * Sends the query that only carries user ID and session. It is called from onCreate and again
     * from the retry button of the failure dialog. With no user it shows the login failure and
     * finishes.
     */
    public void requestIsInitPassword() {
        User user = UserService.getInstance().getUser();
        if (user != null) {
            InitMoneyPwdReqVO initMoneyPwdReqVO = new InitMoneyPwdReqVO();
            initMoneyPwdReqVO.setUserID(user.getUserId());
            initMoneyPwdReqVO.setSessionID(user.getSessionId());
            BankInterfaceCommunicateTask communicateTask = new BankInterfaceCommunicateTask(ChangeFundsPWDActivity.this,
                    initMoneyPwdReqVO, true);
            communicateTask.setDialogType(1);
            MemoryData.getInstance().addTask(communicateTask);
        } else {
            mErrToast.setText(R.string.main_login_failure);
            mErrToast.show();
            finish();
        }
    }

    /**
     * Declares that this screen needs a logged-in user.
     */
    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
