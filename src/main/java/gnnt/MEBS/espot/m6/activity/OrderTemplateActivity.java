/*
 * Lists order templates in one of three modes, chosen by the EXTRA_PAGE_TYPE extra: the user's own
 * templates, the system templates, or a chooser that returns the picked template ID to the caller.
 * The two list modes add one OrderTemplateFragment at start. The chooser instead shows a tab group
 * whose listener shows or adds one fragment per tag, through showFragment's hide-all-then-show
 * logic. Template clicks come back through onTemplateClick, which acts by mode. A title-bar popup
 * sets the buy/sell filter mBuyOrSell and passes it to every fragment.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.StateSelectAdapter;
import gnnt.MEBS.espot.m6.fragment.OrderTemplateFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.response.TemplateRepVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的模板
 */

public class OrderTemplateActivity extends BaseActivity implements OrderTemplateFragment.OnTemplateClickListener {

    // 从界面传入的数据 start-----------------------------------------------------------------------------

    /** 类型 */
    public static final String EXTRA_PAGE_TYPE = "type";

    /** 个人模板 */
    public static final int PAGE_MY_TEMPLATE = 2;
    /** 系统模板 */
    public static final int PAGE_SYSTEM_TEMPLATE = 1;

    // 从界面传入的数据 end------------------------------------------------------------------------------

    // 返回到交易界面的数据 start--------------------------------------------------------------------------

    /** 模板选择，模板的id */
    public static final String EXTRA_TEMPLATE_ID = "templateId";

    // 返回到交易界面的数据 end--------------------------------------------------------------------------

    public static final int PAGE_CHOICE_TEMPLATE = 3;

    /** 买入 */
    public static final String TRADE_BUY = "1";
    /** 卖出 */
    public static final String TRADE_SELL = "2";

    private TitleBar mTitleBar;
    /** 买入卖出 */
    private RadioGroup mRgTab;
    /**
     * Built on demand and set back to null after each choice, so the next open builds a fresh
     * popup.
     */
    private PopupWindow mPopupWindow;

    private FragmentManager mFragmentManager;
    /**
     * Holds one of the PAGE_* constants and decides both the setup in initData and the action in
     * onTemplateClick.
     */
    private int mPageType;
    /**
     * Holds "" for all, TRADE_BUY or TRADE_SELL. It is read when the chooser creates a new
     * fragment.
     */
    private String mBuyOrSell = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_template);

        // initView registers the listeners before initData checks the "all" tab, so that check
        // reaches onCheckedChangeListener. mFragmentManager is assigned in initData before the
        // check.
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mRgTab = (RadioGroup) findViewById(R.id.rg_order_template_tab);
        mTitleBar.setOnLeftButtonClickListener(onClickListener);
        mTitleBar.setOnRightButtonClickListener(onClickListener);
        mRgTab.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private void initData() {
        // A missing extra falls back to PAGE_MY_TEMPLATE. A value outside the three constants sets
        // the title and adds no fragment. The list replaces one restored after re-creation, which
        // has no click listener.
        mPageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, PAGE_MY_TEMPLATE);
        mFragmentManager = getSupportFragmentManager();
        if (mPageType == PAGE_MY_TEMPLATE) {
            mTitleBar.setTitle(getString(R.string.template_user));
            // The empty last argument matches mBuyOrSell's default of "", which the popup uses for
            // "all".
            OrderTemplateFragment orderTemplateFragment = OrderTemplateFragment.newInstance(PAGE_MY_TEMPLATE, true, "");
            orderTemplateFragment.setOnTemplateClickListener(this);
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, orderTemplateFragment, String.valueOf(PAGE_MY_TEMPLATE));
            transaction.commit();

        } else if (mPageType == PAGE_SYSTEM_TEMPLATE) {
            mTitleBar.setTitle(getString(R.string.template_system));
            OrderTemplateFragment orderTemplateFragment = OrderTemplateFragment.newInstance(PAGE_SYSTEM_TEMPLATE, false, "");
            orderTemplateFragment.setOnTemplateClickListener(this);
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, orderTemplateFragment, String.valueOf(PAGE_MY_TEMPLATE));
            transaction.commit();
        } else if (mPageType == PAGE_CHOICE_TEMPLATE) {
            mTitleBar.setTitle(getString(R.string.template_choice));
            // The tab group is made visible only in chooser mode; the list modes keep their single
            // fragment.
            mRgTab.setVisibility(View.VISIBLE);

            // 选择模板时默认选中全部
            RadioButton rBtnAll = (RadioButton) mRgTab.findViewById(R.id.rdBtn_order_template_all);
            // Checking this fires the tab listener, which adds the fragment tagged "3"
            // (PAGE_CHOICE_TEMPLATE).
            rBtnAll.setChecked(true);
        }
    }

    @Override
    public void onTemplateClick(TemplateRepVO.TemplateInfo templateInfo) {
        // An own template opens EntrustPublishActivity with type 2 for a result, so
        // onActivityResult can reload the list. A system template opens it with type 4, without a
        // result.
        if (mPageType == PAGE_MY_TEMPLATE) {
            Intent intent = EntrustPublishActivity.getStartIntent(mContext, EntrustPublishActivity.OPEN_FROM_EDIT_TEMPLATE, templateInfo.getID());
            startActivityForResult(intent, 0);
        } else if (mPageType == PAGE_SYSTEM_TEMPLATE) {
            Intent intent = EntrustPublishActivity.getStartIntent(mContext, EntrustPublishActivity.OPEN_FROM_SYSTEM_TEMPLATE, templateInfo.getID());
            startActivity(intent);
        } else if (mPageType == PAGE_CHOICE_TEMPLATE) {
            // With no logged-in user, the activity finishes without setting a result, so the
            // caller gets the default RESULT_CANCELED.
            User user = UserService.getInstance().getUser();
            if (user == null) {
                Toast.makeText(mContext, R.string.main_login_failure, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // A buy template ("1") needs buy-entrust right "1", and a sell template ("2") needs
            // sell-entrust right "1". For any other buyOrSell value, the rights check is skipped
            // and the ID is returned.
            if ("1".equals(templateInfo.getBuyOrSell())) {
                if (!"1".equals(user.getUserInfo().getBuyEntrustRight())) {
                    Toast.makeText(mContext, R.string.template_user_no_buy_right, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if ("2".equals(templateInfo.getBuyOrSell())) {
                if (!"1".equals(user.getUserInfo().getSellEntrustRight())) {
                    Toast.makeText(mContext, R.string.template_user_no_sell_right, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // 返回模板id
            Intent intent = new Intent();
            // The caller reads the ID under EXTRA_TEMPLATE_ID. This is the only path that sets
            // RESULT_OK.
            intent.putExtra(EXTRA_TEMPLATE_ID, templateInfo.getID());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK triggers a reload. The first fragment in the manager is cast and
        // refreshed; in own-template mode it is the only one added.
        if (resultCode == RESULT_OK) {
            if (mFragmentManager.getFragments() != null && mFragmentManager.getFragments().get(0) != null) {
                OrderTemplateFragment fragment = (OrderTemplateFragment) mFragmentManager.getFragments().get(0);
                fragment.requestData(true, true);
            }

        }
    }

    /**
     * The popup offers three fixed rows: position 0 is all, 1 is buy and 2 is sell.
     */
    private void showPopupWindow() {
        if (mPopupWindow == null) {
            final List<String> list = new ArrayList<String>();
            list.add(getString(R.string.all));
            list.add(getString(R.string.buy));
            list.add(getString(R.string.sell));
            View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_state_list, null);
            ListView lvState = (ListView) view.findViewById(R.id.lv_state);
            lvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mTitleBar.setRightButtonText(list.get(position));

                    // Position maps to the filter: 1 gives TRADE_BUY ("1"), 2 gives TRADE_SELL
                    // ("2"), and anything else gives "" for all.
                    if (position == 1) {
                        mBuyOrSell = TRADE_BUY;
                    } else if (position == 2) {
                        mBuyOrSell = TRADE_SELL;
                    } else {
                        mBuyOrSell = "";
                    }

                    // Every fragment in the manager gets the new filter, so hidden chooser tabs
                    // are updated too. Each non-null entry is cast to OrderTemplateFragment.
                    List<Fragment> fragmentList = mFragmentManager.getFragments();
                    if (fragmentList != null) {
                        for (Fragment fragment : fragmentList) {
                            if (fragment != null) {
                                ((OrderTemplateFragment) fragment).setBuyOrSell(mBuyOrSell);
                            }
                        }
                    }
                    // Dismissing and dropping the window means showPopupWindow builds a new one
                    // next time.
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }

                }
            });
            StateSelectAdapter adapter = new StateSelectAdapter(mContext);
            lvState.setAdapter(adapter);
            adapter.addDataList(list);

            // The fixed 115 dp width is converted to pixels for the current screen. For example,
            // at density 2.0 it comes to 230 px.
            int popWinWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, getResources().getDisplayMetrics()));
            mPopupWindow = new PopupWindow(view, popWinWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            // A background drawable is set so that outside touches can dismiss the window on older
            // platform releases.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The window is anchored under the title bar's right button and shifted up by 15 px.
        mPopupWindow.showAsDropDown(mTitleBar.getRightButton(), 0, -15);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.title_left_button) {
                // Only chooser mode sets an explicit cancel result before finishing.
                if (mPageType == PAGE_CHOICE_TEMPLATE) {
                    setResult(RESULT_CANCELED);
                }
                finish();
            } else if (id == R.id.title_right_button) {
                showPopupWindow();
            }
        }
    };

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The tag is the string form of a page constant. For example, the "my" tab gives "2",
            // and a miss creates newInstance(2, false, mBuyOrSell).
            String tag;
            switch (checkedId) {
                case R.id.rdBtn_order_template_all:
                    tag = String.valueOf(PAGE_CHOICE_TEMPLATE);
                    break;
                case R.id.rdBtn_order_template_system:
                    tag = String.valueOf(PAGE_SYSTEM_TEMPLATE);
                    break;
                case R.id.rdBtn_order_template_my:
                    tag = String.valueOf(PAGE_MY_TEMPLATE);
                    break;
                default:
                    tag = String.valueOf(PAGE_CHOICE_TEMPLATE);
                    break;
            }
            // A fragment already added under this tag is reused, keeping its list and the filter
            // last pushed from the popup.
            OrderTemplateFragment fragment = (OrderTemplateFragment) mFragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                // New fragments start with the current filter, because the popup loop only reaches
                // fragments that already exist.
                fragment = OrderTemplateFragment.newInstance(Integer.valueOf(tag), false, mBuyOrSell);
            }
            // Also set on a fragment restored after re-creation, which comes back without it.
            fragment.setOnTemplateClickListener(OrderTemplateActivity.this);

            showFragment(fragment, tag);
        }
    };

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    /**
     * 显示指定的 fragment。
     */
    private void showFragment(Fragment showFragment, String tag) {
        // Hides every fragment, then shows the target if the manager already holds it, or adds it
        // under tag otherwise. This is the same approach MainActivity uses.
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
            fragmentTransaction.add(R.id.fragment_container, showFragment, tag);
        }
        fragmentTransaction.commit();
    }

    /**
     * type should be one of the PAGE_* constants. For PAGE_CHOICE_TEMPLATE, start the activity for
     * a result and read EXTRA_TEMPLATE_ID when the result is RESULT_OK.
     */
    public static Intent getStartIntent(Context context, int type) {
        Intent intent = new Intent(context, OrderTemplateActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE, type);
        return intent;
    }

}
