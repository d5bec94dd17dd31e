/*
 * Shows orders filtered three ways: current or history, buy, sell or all, and a state picked from
 * a popup list. Each time and type pair maps to one EntrustManageFragment under a tag such as
 * "current_buy". That fragment is looked up by tag or created, given the current state, and shown
 * through showFragment, which hides every other added fragment. Picking a state pushes the new
 * code to every fragment the manager holds. sPreDataChangeTime is a static timestamp other classes
 * can read and set; this class only stores it.
 */
package gnnt.MEBS.espot.m6.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.StateSelectAdapter;
import gnnt.MEBS.espot.m6.fragment.EntrustManageFragment;

import java.util.Arrays;
import java.util.List;

public class EntrustManageActivity extends BaseActivity {

    private ImageButton mImgBtnBack;
    private RadioGroup mRgTime;
    private RadioGroup mRgEntrustType;

    private TextView mTvState;
    private PopupWindow mPopupWindow;

    private FragmentManager mFragmentManager;
    /**
     * 0 for current orders, 1 for history.
     */
    private short mCurrOrHis;
    /**
     * 1 buy, 2 sell, 3 all; stays 0, which matches no fragment, until the type group first fires.
     */
    private short mBuySell;

    private String[] mEntrustStateArr;
    /**
     * -1 is the code the first popup entry also yields, and it matches the first text set on
     * mTvState.
     */
    private short mEntrustState = -1;

    public static long sPreDataChangeTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_manage);

        mFragmentManager = getSupportFragmentManager();

        mImgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        mImgBtnBack.setOnClickListener(onClickListener);

        mRgTime = (RadioGroup) findViewById(R.id.rg_time);
        mRgEntrustType = (RadioGroup) findViewById(R.id.rg_entrust_type);

        // Listeners are attached before the first buttons are checked so that checking them fires
        // the listener. The time group fires first while mBuySell is still 0, so nothing is shown;
        // the type group then fires with both values set and shows the first fragment.
        mRgTime.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgEntrustType.setOnCheckedChangeListener(onCheckedChangeListener);

        ((RadioButton) mRgTime.getChildAt(0)).setChecked(true);
        ((RadioButton) mRgEntrustType.getChildAt(0)).setChecked(true);

        mTvState = (TextView) findViewById(R.id.tv_state);
        mTvState.setOnClickListener(onClickListener);
        // Loaded after the initial fragment is shown; this works because the radio listener never
        // reads the array.
        mEntrustStateArr = getResources().getStringArray(R.array.entrust_state);
        mTvState.setText(mEntrustStateArr[0]);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBtn_back:
                    finish();
                    break;
                case R.id.tv_state:
                    showPopupWindow();
                    break;
            }
        }
    };

    private void showPopupWindow(){
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_state_list, null);
        ListView lvState = (ListView) popupView.findViewById(R.id.lv_state);
        lvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTvState.setText(mEntrustStateArr[position]);
                // Position p gives code p-1, so position 0 gives -1. For a five-entry array,
                // position 4 gives 3, which equals 5-2, so it is replaced by 11.
                mEntrustState = (short) (position - 1);
                // 最后一项对应状态码11
                if(mEntrustState == mEntrustStateArr.length - 2){
                    mEntrustState = 11;
                }
                List<Fragment> fragmentList = mFragmentManager.getFragments();
                if (fragmentList != null) {
                    for (Fragment fragment : fragmentList) {
                        // The cast requires that the manager holds only EntrustManageFragment
                        // instances.
                        EntrustManageFragment entrustManageFragment = (EntrustManageFragment) fragment;
                        entrustManageFragment.setEntrustState(mEntrustState);
                    }
                }
                // Dismissed and dropped, so each tap on mTvState builds a fresh popup.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });
        StateSelectAdapter adapter = new StateSelectAdapter(mContext);
        lvState.setAdapter(adapter);
        adapter.addDataList(Arrays.asList(mEntrustStateArr));
        // The width is 115dp, converted to pixels with the display metrics and rounded; the height
        // wraps the list.
        mPopupWindow = new PopupWindow(popupView, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, getResources().getDisplayMetrics())), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true); // true为点击popupWindow外区域关闭popupWindow
        mPopupWindow.setFocusable(true);
        // A non-null background is set together with outside-touchable and focusable so that
        // touches outside the popup and the back key close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup is drawn 15 pixels up so it overlaps the bottom of mTvState.
        mPopupWindow.showAsDropDown(mTvState, 0, -15);
    }

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (group.getId()) {
                case R.id.rg_time:
                    if(checkedId == R.id.rdBtn_current){
                        mCurrOrHis = 0;
                    }else if(checkedId == R.id.rdBtn_history){
                        mCurrOrHis = 1;
                    }
                    break;
                case R.id.rg_entrust_type:
                    if(checkedId == R.id.rb_entrust_buy){
                        mBuySell = 1;
                    }else if(checkedId == R.id.rb_entrust_sell){
                        mBuySell = 2;
                    }else if(checkedId == R.id.rb_entrust_all){
                        mBuySell = 3;
                    }
                    break;
            }
            // Each pair maps to its own tag, so one fragment exists per pair and is reused later.
            // The state is set before showing, so a reused fragment picks up any change made while
            // it was hidden.
            if (mCurrOrHis == 0) {
                if (mBuySell == 1) {
                    EntrustManageFragment entrustManageFragment = (EntrustManageFragment) mFragmentManager.findFragmentByTag("current_buy");
                    if (entrustManageFragment == null) {
                        entrustManageFragment = EntrustManageFragment.getInstance("current_buy");
                    }
                    entrustManageFragment.setEntrustState(mEntrustState);
                    showFragment(entrustManageFragment, "current_buy");
                } else if (mBuySell == 2) {
                    EntrustManageFragment entrustManageFragment = (EntrustManageFragment) mFragmentManager.findFragmentByTag("current_sell");
                    if (entrustManageFragment == null) {
                        entrustManageFragment = EntrustManageFragment.getInstance("current_sell");
                    }
                    entrustManageFragment.setEntrustState(mEntrustState);
                    showFragment(entrustManageFragment, "current_sell");
                } else if (mBuySell == 3) {
                    EntrustManageFragment entrustManageFragment = (EntrustManageFragment) mFragmentManager.findFragmentByTag("current_all");
                    if (entrustManageFragment == null) {
                        entrustManageFragment = EntrustManageFragment.getInstance("current_all");
                    }
                    entrustManageFragment.setEntrustState(mEntrustState);
                    showFragment(entrustManageFragment, "current_all");
                }
            } else if (mCurrOrHis == 1) {
                if (mBuySell == 1) {
                    EntrustManageFragment entrustManageFragment = (EntrustManageFragment) mFragmentManager.findFragmentByTag("history_buy");
                    if (entrustManageFragment == null) {
                        entrustManageFragment = EntrustManageFragment.getInstance("history_buy");
                    }
                    entrustManageFragment.setEntrustState(mEntrustState);
                    showFragment(entrustManageFragment, "history_buy");
                } else if (mBuySell == 2) {
                    EntrustManageFragment entrustManageFragment = (EntrustManageFragment) mFragmentManager.findFragmentByTag("history_sell");
                    if (entrustManageFragment == null) {
                        entrustManageFragment = EntrustManageFragment.getInstance("history_sell");
                    }
                    entrustManageFragment.setEntrustState(mEntrustState);
                    showFragment(entrustManageFragment, "history_sell");
                } else if (mBuySell == 3) {
                    EntrustManageFragment entrustManageFragment = (EntrustManageFragment) mFragmentManager.findFragmentByTag("history_all");
                    if (entrustManageFragment == null) {
                        entrustManageFragment = EntrustManageFragment.getInstance("history_all");
                    }
                    entrustManageFragment.setEntrustState(mEntrustState);
                    showFragment(entrustManageFragment, "history_all");
                }
            }
        }
    };



    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    /**
     * Left empty because this screen sends no requests of its own.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    /**
     * Static, so the value is shared by every instance and survives the activity being recreated
     * within the process.
     */
    public static long getPreDataChangeTime() {
        return sPreDataChangeTime;
    }

    public static void setPreDataChangeTime(long preDataChangeTime) {
        sPreDataChangeTime = preDataChangeTime;
    }

    /**
     * Fragment的显示隐藏切换(show本fragment的同时，hide其它已被add的fragment)
     *
     * @param showFragment 需要显示的fragment
     * @param tag          根据不同tag名称显示不同的fragment
     */
    private void showFragment(Fragment showFragment, String tag) {
        // Every added fragment is hidden and the target is then shown in the same transaction, so
        // only the target ends up visible. A fragment not yet added is added under its tag, which
        // lets findFragmentByTag return it next time.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        // hide所有Fragment
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                fragmentTransaction.hide(fragment);
            }
        }
        // show当前需要显示的Fragment
        if (fragmentList != null && fragmentList.contains(showFragment)) {
            fragmentTransaction.show(showFragment);
        } else {
            fragmentTransaction.add(R.id.fl_container, showFragment, tag);
        }
        fragmentTransaction.commit();
    }

}
