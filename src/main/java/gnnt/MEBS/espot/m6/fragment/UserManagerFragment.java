/*
 * Hosts a single child screen inside a container layout and picks it from the login state: a
 * UserCenterFragment when a user is logged in, a UserUnloginFragment otherwise. onCreate caches
 * the nested fragment manager, onCreateView inflates the empty container, and onViewCreated adds
 * the first child. The login callbacks inherited from BaseFragment later tear down every current
 * child and add a fresh one. Login state is read from the UserService singleton.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.User;

import java.util.List;

public class UserManagerFragment extends BaseFragment{

    public static final String TAG = "UserManagerFragment";
    private FragmentManager mChildFragmentManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once so every transaction below goes through the same nested manager, whose
        // children belong to this fragment rather than to the activity.
        mChildFragmentManager = getChildFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_container, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Chooses the child from the login state at the time the view is built. Later changes
        // arrive through the callbacks below. After re-creation the restored child is kept.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = mChildFragmentManager.beginTransaction();
        Fragment mEntrustInfoFragment;
        if(UserService.getInstance().isLogin()){
            //直接展示已登陆框
            mEntrustInfoFragment = new UserCenterFragment();
            fragmentTransaction.add(R.id.container, mEntrustInfoFragment, "UserCenterFragment");
        }else{
            //直接展示未登陆框
            mEntrustInfoFragment = new UserUnloginFragment();
            fragmentTransaction.add(R.id.container, mEntrustInfoFragment, "UserUnloginFragment");
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onUserLoginStatusChanged(boolean isLogin) {
        FragmentTransaction fragmentTransaction = mChildFragmentManager.beginTransaction();
        Fragment mEntrustInfoFragment;
        // The list may be null, or hold null slots, hence both checks; every child is removed so
        // exactly one remains after the add. Example: with UserUnloginFragment shown and isLogin
        // true, it is removed and a UserCenterFragment added in the same transaction.
        List<Fragment> fragments = mChildFragmentManager.getFragments();
        if(fragments != null){
            for(Fragment fragment : fragments){
                if(fragment != null){
                    fragmentTransaction.remove(fragment);
                }
            }
        }

        if(isLogin){
            //直接展示已登陆框
            mEntrustInfoFragment = new UserCenterFragment();
            fragmentTransaction.add(R.id.container, mEntrustInfoFragment, "UserCenterFragment");
        }else{
            //直接展示未登陆框
            mEntrustInfoFragment = new UserUnloginFragment();
            fragmentTransaction.add(R.id.container, mEntrustInfoFragment, "UserUnloginFragment");
        }
        // Allows the swap even when the callback arrives after the host saved its state; a swap
        // made then may not survive re-creation.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onLoginUserChanged(User currentUser) {
        FragmentTransaction fragmentTransaction = mChildFragmentManager.beginTransaction();
        Fragment mEntrustInfoFragment;
        List<Fragment> fragments = mChildFragmentManager.getFragments();
        if(fragments != null){
            for(Fragment fragment : fragments){
                if(fragment != null){
                    fragmentTransaction.remove(fragment);
                }
            }
        }

        //直接展示已登陆框
        mEntrustInfoFragment = new UserCenterFragment();
        fragmentTransaction.add(R.id.container, mEntrustInfoFragment, "UserCenterFragment");

        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

}
