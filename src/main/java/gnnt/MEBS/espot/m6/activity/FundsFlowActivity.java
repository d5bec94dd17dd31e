/*
 * Shows the funds-flow list in one of two fragments, current and history, picked by a radio group
 * and kept in the fragment manager under those tags; switching tabs hides the other fragment
 * instead of replacing it. A dropdown under the state label lists business names from a string
 * array. Picking one maps the list position to a business number and pushes it into every fragment
 * the manager holds. The number is also stored, so a fragment shown later starts with the same
 * filter.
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
import gnnt.MEBS.espot.m6.fragment.FundsFlowFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 资金流水
 */

public class FundsFlowActivity extends BaseActivity {

    private FragmentManager mFragmentManager;
    private ImageButton mImgBtnBack;
    private RadioGroup mRgTime;
    private TextView mTvState;

    private String[] mBusinessNameArr;  //业务状态名称
    /**
     * -1 is the all-states value, which getBusinessNo returns for position 0 and for any unmapped
     * position.
     */
    private int mBusinessNo = -1;  //业务编号:-1-表示所有状态
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFragmentManager = getSupportFragmentManager();
        setContentView(R.layout.activity_funds_flow);

        initViews();
    }

    private void initViews() {
        mImgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        mImgBtnBack.setOnClickListener(onClickListener);

        mRgTime = (RadioGroup) findViewById(R.id.rg_time);
        mRgTime.setOnCheckedChangeListener(onCheckedChangeListener);
        //默认展示为当前选项
        ((RadioButton) mRgTime.getChildAt(0)).setChecked(true);

        mTvState = (TextView) findViewById(R.id.tv_state);
        mTvState.setOnClickListener(onClickListener);

        mBusinessNameArr = getResources().getStringArray(R.array.funds_flow_business_name);
        mTvState.setText(mBusinessNameArr[0]);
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

                default:
                    break;
            }

        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rdBtn_current:
                    // Reuses a fragment already added under this tag, otherwise creates one;
                    // either way it gets the latest business number before it is shown.
                    FundsFlowFragment currentFragment =
                            (FundsFlowFragment) mFragmentManager.findFragmentByTag("current");
                    if (currentFragment == null) {
                        currentFragment = FundsFlowFragment.getInstance("current");
                    }
                    currentFragment.setBusinessNo(mBusinessNo);
                    showFragment(currentFragment, "current");
                    break;
                case R.id.rdBtn_history:
                    FundsFlowFragment historyFragment =
                            (FundsFlowFragment) mFragmentManager.findFragmentByTag("history");
                    if (historyFragment == null) {
                        historyFragment = FundsFlowFragment.getInstance("history");
                    }
                    historyFragment.setBusinessNo(mBusinessNo);
                    showFragment(historyFragment, "history");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Hides every fragment the manager holds, then shows the target if it is already added or adds
     * it to the container with its tag; each tab's fragment is therefore created once and keeps
     * its state across switches. getFragments may return null, which is why both uses check it.
     */
    private void showFragment(Fragment showFragment, String tag) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                fragmentTransaction.hide(fragment);
            }
        }

        if (fragmentList != null && fragmentList.contains(showFragment)) {
            fragmentTransaction.show(showFragment);
        } else {
            fragmentTransaction.add(R.id.fl_container, showFragment, tag);
        }
        fragmentTransaction.commit();
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    private void showPopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_state_list, null);
        ListView lvState = (ListView) contentView.findViewById(R.id.lv_state);
        lvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTvState.setText(((TextView) view).getText().toString());
                mBusinessNo = getBusinessNo(position);

                // Updates every added fragment, hidden ones included, so switching tabs later
                // keeps the same filter.
                List<Fragment> fragmentList = mFragmentManager.getFragments();
                if (fragmentList != null) {
                    for (Fragment fragment : fragmentList) {
                        ((FundsFlowFragment) fragment).setBusinessNo(mBusinessNo);
                    }
                }

                // The reference is cleared after dismissal, and each opening builds a new window
                // in showPopupWindow.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }

            }
        });
        StateSelectAdapter adapter = new StateSelectAdapter(mContext);
        lvState.setAdapter(adapter);
        adapter.addDataList(Arrays.asList(mBusinessNameArr));
        // Width is 150dp converted to pixels for the current display, e.g. 300 px at density 2.0;
        // the dropdown is then shifted up 15 px under the state label.
        int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                150, getResources().getDisplayMetrics()));
        mPopupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        // Focusable together with a non-null transparent background and outside touch lets a tap
        // outside the window dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAsDropDown(mTvState, 0, -15);
    }

    /**
     * 列表位置对应的业务编号，第0项及其他位置为-1（所有状态）
     */
    private int getBusinessNo(int position) {
        // Positions 1 to 9 map to fixed business numbers that skip some values; e.g. position 6
        // gives 304009, and any position past 9 keeps -1.
        int businessNo = -1;
        if (position == 1) {
            businessNo = 304003;
        } else if (position == 2) {
            businessNo = 304004;
        } else if (position == 3) {
            businessNo = 304005;
        } else if (position == 4) {
            businessNo = 304006;
        } else if (position == 5) {
            businessNo = 304007;
        } else if (position == 6) {
            businessNo = 304009;
        } else if (position == 7) {
            businessNo = 304011;
        } else if (position == 8) {
            businessNo = 304013;
        } else if (position == 9) {
            businessNo = 304014;
        }

        return businessNo;
    }

    /**
     * Left empty: this class sends no requests of its own.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {

    }
}
