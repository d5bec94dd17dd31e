/*
 * Changes the trading password of the logged-in user. Three fields, each with a clear button, are
 * kept in step by text watchers and one shared focus listener. submit() checks the input in a
 * fixed order, then encodes the old and new passwords with EncryptUtil and queues a
 * ChangePasswordReqVO through a CommunicateTask. onReceiveRep takes the ChangePasswordRepVO. On
 * success it returns RESULT_OK and closes; on failure it shows the server message and leaves the
 * form open.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.EncryptUtil;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.ChangePasswordReqVO;
import gnnt.MEBS.espot.m6.vo.response.ChangePasswordRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.regex.Pattern;

/**
 * 交易修改密码
 */
public class ChangePWDActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private EditText mEtOldPwd;
    private EditText mEtNewPwd;
    private EditText mEtNewPwdRep;
    private ImageButton mImgBtnOldPwdClear;
    private ImageButton mImgBtnNewPwdClear;
    private ImageButton mImgBtnNewPwdRepClear;
    private TextView mTvSubmit;
    // 错误提示
    private Toast mErrToast;

    /**
     * Handles the three clear buttons and submit by view ID. The title bar's back button has its
     * own listener below.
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
                default:
                    break;
            }
        }
    };

    /**
     * Registered as the TitleBar left-button handler in initView. It closes the screen without
     * sending anything.
     */
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    // 原交易密码
    private TextWatcher onOldPwdTextChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // INVISIBLE keeps the button's layout space, so the field width stays fixed whether or
            // not text is present.
            if (TextUtils.isEmpty(s.toString())) {
                mImgBtnOldPwdClear.setVisibility(View.INVISIBLE);
            } else {
                mImgBtnOldPwdClear.setVisibility(View.VISIBLE);
            }
        }
    };

    // 新交易密码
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

    // 确认交易密码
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

    // 焦点改变事件
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A clear button shows only while its field is focused and non-empty. Losing focus
            // hides it even when text remains.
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
        setContentView(R.layout.activity_change_pwd);
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar_change_pwd);
        mEtOldPwd = (EditText) findViewById(R.id.et_old_pwd);
        mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        mEtNewPwdRep = (EditText) findViewById(R.id.et_new_pwd_rep);
        mImgBtnOldPwdClear = (ImageButton) findViewById(R.id.imgBtn_old_pwd_clear);
        mImgBtnNewPwdClear = (ImageButton) findViewById(R.id.imgBtn_new_pwd_clear);
        mImgBtnNewPwdRepClear = (ImageButton) findViewById(R.id.imgBtn_new_pwd_rep_clear);
        mTvSubmit = (TextView) findViewById(R.id.tv_change_pwd_submit);

        // Listeners are attached after every findViewById, because the handlers use all the bound
        // fields.
        mTitleBar.setOnLeftButtonClickListener(onBackClickListener);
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

        // A single toast is reused, so each validation message replaces the previous text. It
        // keeps the default position.
        mErrToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }

    /**
     * 提交数据
     */
    private void submit() {
        String oldPwd = mEtOldPwd.getText().toString();
        String newPwd = mEtNewPwd.getText().toString();
        String repPwd = mEtNewPwdRep.getText().toString();
        // The old trading password is always required here. No server query decides whether to
        // show it.
        if (TextUtils.isEmpty(oldPwd)) {
            mEtOldPwd.requestFocus();
            mErrToast.setText("原交易密码不能为空");
            mErrToast.show();
        } else if (TextUtils.isEmpty(newPwd)) {
            mEtNewPwd.requestFocus();
            mErrToast.setText("新交易密码不能为空");
            mErrToast.show();
        } else if (!Pattern.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$", newPwd)) {
            mEtNewPwd.requestFocus();
            mErrToast.setText("密码应该为8-16数字和字母组合");
            mErrToast.show();
        } else if (TextUtils.isEmpty(repPwd)) {
            mEtNewPwdRep.requestFocus();
            mErrToast.setText("确认交易密码不能为空");
            mErrToast.show();
        } else if (TextUtils.equals(oldPwd, newPwd)) {
            mEtNewPwd.requestFocus();
            mErrToast.setText("新旧交易密码相同");
            mErrToast.show();
        } else if (!newPwd.equals(repPwd)) {
            mEtNewPwdRep.requestFocus();
            mErrToast.setText("两次输入的新密码不一致");
            mErrToast.show();
        } else {
            // The request is built only when UserService reports a login. Otherwise validation
            // passes and nothing further happens.
            if (UserService.getInstance().isLogin()) {
                ChangePasswordReqVO changePasswordReqVO = new ChangePasswordReqVO();
                User user = UserService.getInstance().getUser();
                changePasswordReqVO.setUserID(user.getUserId());
                changePasswordReqVO.setSessionID(user.getSessionId());
                // Both passwords are sent through EncryptUtil.encode, not as typed.
                changePasswordReqVO.setOldPassword(EncryptUtil.encode(oldPwd));
                changePasswordReqVO.setNewPassword(EncryptUtil.encode(newPwd));

                // The task is constructed with this activity and queued in MemoryData. The
                // matching ChangePasswordRepVO is handled in onReceiveRep.
                CommunicateTask task = new CommunicateTask(ChangePWDActivity.this, changePasswordReqVO);
                MemoryData.getInstance().addTask(task);
            }
        }

    }

    @Override
    protected void onReceiveRep(RepVO res) {
        // Only ChangePasswordRepVO is handled here; other response types are ignored.
        if (res instanceof ChangePasswordRepVO) {
            ChangePasswordRepVO changePasswordRepVO = (ChangePasswordRepVO) res;
            if (changePasswordRepVO.getResult().getRetCode() == 0) {
                // RESULT_OK is set before finish() so that an activity that started this one for a
                // result can tell that the change succeeded.
                setResult(RESULT_OK);
                mErrToast.setText("修改交易密码成功");
                mErrToast.show();
                finish();
            } else {
                // On a non-zero code the server's message is shown in a dialog that is only
                // dismissed. The typed passwords stay in place so the user can correct and
                // resubmit.
                DialogTool.createMessageDialog(ChangePWDActivity.this, getString(R.string.confirmDialogTitle),
                        changePasswordRepVO.getResult().getRetMessage(), getString(R.string.ensure),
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
     * Declares that this screen needs a logged-in user.
     */
    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
