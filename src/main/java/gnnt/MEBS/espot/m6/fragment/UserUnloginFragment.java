/*
 * Builds the signed-out screen of the user tab. onCreateView inflates the layout, looks up the
 * title bar and the login text, and attaches two click listeners that each start an activity from
 * mContext: the login text opens LoginActivity and the title bar's right button opens
 * SettingActivity. The listener fields are assigned while the fragment is constructed, so they are
 * already set when onCreateView attaches them.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.SettingActivity;

/**
 * @类描述：“我的”未登录页面
 * 登录成功后由UserManagerFragment换成UserCenterFragment，本页不处理登录状态
 */
public class UserUnloginFragment extends BaseFragment {
    private TitleBar mTitleBar;
    private TextView mTvLogin;//登录

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        View view = inflater.inflate(R.layout.fragment_user_unlogin, container, false);
        mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
        mTvLogin = (TextView) view.findViewById(R.id.tv_user_login);
        // Both listeners are field initializers, so they exist before this runs; moving them into
        // a later method would attach null listeners here.
        mTitleBar.setOnRightButtonClickListener(onTitleRightClickListener);
        mTvLogin.setOnClickListener(onLoginClickListener);
        return view;
    }

    /**
     * Opens the login page on each tap with a plain Intent and no extras or flags.
     */
    private View.OnClickListener onLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener onTitleRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //点击设置按钮跳转设置页面
            Intent intent = new Intent(mContext, SettingActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Left empty: nothing on this screen sends a request, so any RepVO delivered here is dropped.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
    }
}
