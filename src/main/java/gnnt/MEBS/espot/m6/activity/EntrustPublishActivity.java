/*
 * Hosts a three-step form in a pager that cannot be swiped, whose pages are the BI, TI and DI
 * fragments, and the step indicator follows the selected page. The launch intent's startFrom value
 * picks the title and decides whether the right title button opens a template chooser. A
 * templateId in the intent, or one returned from that chooser, sends a template-detail request,
 * and a successful reply is pushed into every page. Other screens use the public fan-out methods
 * to collect request fields from all pages, or to query or update one page found by type. Back
 * steps to the previous page and asks for confirmation only on the first page.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.EntrustPublishBIFragment;
import gnnt.MEBS.espot.m6.fragment.EntrustPublishBaseFragment;
import gnnt.MEBS.espot.m6.fragment.EntrustPublishDIFragment;
import gnnt.MEBS.espot.m6.fragment.EntrustPublishTIFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.view.MultipleStepView;
import gnnt.MEBS.espot.m6.view.NoScrollViewPager;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateDetailReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;

import java.util.ArrayList;

/**
 * 发布委托
 */

public class EntrustPublishActivity extends BaseActivity {
    /**
     * Allowed startFrom values; initView treats 0 as a missing extra, so any new mode needs a
     * non-zero value.
     */
    public static final int OPEN_FROM_ADD_TEMPLATE = 1;
    public static final int OPEN_FROM_EDIT_TEMPLATE = 2;
    public static final int OPEN_FROM_ENTRUST_PUBLISH = 3;
    public static final int OPEN_FROM_SYSTEM_TEMPLATE = 4;

    private final String TAG = "EntrustPublishActivity";
    private MultipleStepView mMultipleStepView;
    /**
     * use {@link #OPEN_FROM_ADD_TEMPLATE , #OPEN_FROM_EDIT_TEMPLATE, #OPEN_FROM_ENTRUST_PUBLISH, #OPEN_FROM_SYSTEM_TEMPLATE}
     */
    public int mStartFrom = 0;
    /**
     * Index of the page last selected in the pager, kept in step with the indicator by
     * onPageSelected; starts at 0.
     */
    public int mCurPage = 0;
    public NoScrollViewPager mViewPager;
    private TitleBar mTitleBar;
    private ArrayList<EntrustPublishBaseFragment> mFragmentList;
    /**
     * Serves fragments straight from mFragmentList, so the list must be filled before setAdapter
     * is called in initView.
     */
    private FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    };
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // setCurrentItem calls in this class also land here when the page changes, so the page
            // index and the step indicator never drift apart.
            mCurPage = position;
            mMultipleStepView.setCurStepPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * 用于获取模板数据
     */
    public String mTemplateId;
    private String mTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_publish);
        initView();
    }

    /**
     * Checks the launch extras before building anything: a missing bundle, a startFrom of 0 (the
     * Bundle.getInt result when the key is absent) or an unknown value is logged and ends the
     * method, leaving views and mFragmentList unset.
     */
    private void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Log.e(TAG, "intent's bundle is null");
            return;
        }
        mStartFrom = bundle.getInt("startFrom");
        if (mStartFrom == 0) {
            Log.e(TAG, "startFrom is not in bundle");
            return;
        }
        if (mStartFrom != OPEN_FROM_ADD_TEMPLATE && mStartFrom != OPEN_FROM_EDIT_TEMPLATE
                && mStartFrom != OPEN_FROM_ENTRUST_PUBLISH && mStartFrom != OPEN_FROM_SYSTEM_TEMPLATE) {
            Log.e(TAG, "startFrom is not valid");
            return;
        }

        // A templateId means the form is to be prefilled, so a detail request carrying the current
        // user's id and session is queued; its reply is handled in onReceiveRep.
        mTemplateId = bundle.getString("templateId");
        if (mTemplateId != null) {
            //根据模板Id进行网络请求，获取模板详情信息
            TemplateDetailReqVO reqVO = new TemplateDetailReqVO();
            reqVO.setU(UserService.getInstance().getUser().getUserId());
            reqVO.setSI(UserService.getInstance().getUser().getSessionId());
            reqVO.setN(mTemplateId);
            CommunicateTask task = new CommunicateTask(this, reqVO);
            MemoryData.getInstance().addTask(task);
        }


        mMultipleStepView = (MultipleStepView) findViewById(R.id.multipleStepView);
        mViewPager = (NoScrollViewPager) findViewById(R.id.noScrollViewPager);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // mTitle is kept because the exit confirmation in onBackPressed names it; only the publish
        // mode keeps a right title button, and the three template modes clear it.
        if (mStartFrom == OPEN_FROM_ADD_TEMPLATE) {
            mTitle = "添加模板";
            mTitleBar.setTitle(mTitle);
            mTitleBar.clearRightButton();
        } else if (mStartFrom == OPEN_FROM_EDIT_TEMPLATE) {
            mTitle = "编辑模板";
            mTitleBar.setTitle(mTitle);
            mTitleBar.clearRightButton();
        } else if (mStartFrom == OPEN_FROM_ENTRUST_PUBLISH) {
            mTitle = "发布委托";
            mTitleBar.setTitle(mTitle);
            mTitleBar.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a template is blocked while the BI page reports a delivery-note
                    // link; otherwise the template list opens for choosing and its result returns
                    // to onActivityResult under REQ_CODE.
                    if (isRelatedToDeliveryNote()) {
                        Toast.makeText(mContext, "请先取消仓单关联", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivityForResult(OrderTemplateActivity.getStartIntent(mContext, OrderTemplateActivity.PAGE_CHOICE_TEMPLATE), REQ_CODE);
                    }
                }
            });
        } else if (mStartFrom == OPEN_FROM_SYSTEM_TEMPLATE) {
            mTitle = "模板详情";
            mTitleBar.setTitle(mTitle);
            mTitleBar.clearRightButton();
        }


        // Page order is fixed: BI at 0, TI at 1, DI at 2; the step indicator and back navigation
        // rely on these indices.
        mFragmentList = new ArrayList<>(3);
        mFragmentList.add(new EntrustPublishBIFragment());
        mFragmentList.add(new EntrustPublishTIFragment());
        mFragmentList.add(new EntrustPublishDIFragment());
        // After re-creation the adapter serves the pages restored with the activity, so the list
        // takes those in place of the new ones and every fill reaches a page on screen.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            for (int i = 0; i < mFragmentList.size(); i++) {
                if (restored.getClass() == mFragmentList.get(i).getClass()) {
                    mFragmentList.set(i, (EntrustPublishBaseFragment) restored);
                }
            }
        }

        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        // With only three pages, a limit of 3 keeps every page within range of whichever page is
        // shown.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Only template-detail replies are handled: retCode 0 moves back to the first page and
        // fills every page, and any other code shows the server's message.
        if (repVO instanceof TemplateDetailRepVO) {
            if (((TemplateDetailRepVO) repVO).getResult().getRetCode() == 0) {
                mViewPager.setCurrentItem(0);
                fillDataToUI((TemplateDetailRepVO) repVO);
            } else {
                Toast.makeText(mContext, ((TemplateDetailRepVO) repVO).getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 将模板详情填充到UI上
     *
     * @param templateDetailRepVO 模板详情返回数据
     */
    public void fillDataToUI(TemplateDetailRepVO templateDetailRepVO) {
        // Each page takes its own fields from the same reply, in list order, starting with BI.
        for (EntrustPublishBaseFragment f : mFragmentList) {
            f.fillDataToUI(templateDetailRepVO);
        }
    }

    /**
     * 将交收明细填充到UI上
     *
     * @param deliveryNoteDetailRepVO 交收明细数据
     */
    public void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO deliveryNoteDetailRepVO) {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            f.fillDeliveryDetailDataToUI(deliveryNoteDetailRepVO);
        }
    }

    /**
     * Asks every page to remove delivery-detail data, the counterpart of
     * fillDeliveryDetailDataToUI.
     */
    public void deleteDeliveryDetailDataFromUI() {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            f.deleteDeliveryDetailDataFromUI();
        }
    }

    /**
     * 获取三个页面的界面数据，填入保存模板的请求
     */
    public void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO templateAddOrUpdateReqVO) {
        // The same request object passes through all three pages in order, so each page adds its
        // own fields to it.
        for (EntrustPublishBaseFragment f : mFragmentList) {
            f.getDataFromUIForSaveTemplate(templateAddOrUpdateReqVO);
        }
    }

    /**
     * Publish counterpart of the template-saving collector: every page writes its fields into the
     * one order request.
     */
    public void getDataFromUIForPublish(OrderSubmitReqVO orderSubmitReqVO) {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            f.getDataFromUIForPublish(orderSubmitReqVO);
        }
    }

    /**
     * Request code used both to open the template chooser and to recognise its result in
     * onActivityResult.
     */
    public static final int REQ_CODE = 55;
    /**
     * Builds the intent that initView reads; from should be one of the OPEN_FROM constants, and a
     * null templateId is left out so initView sends no detail request.
     */
    public static Intent getStartIntent(Context context, int from, String templateId) {
        Intent i = new Intent(context, EntrustPublishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("startFrom", from);
        if (templateId != null)
            bundle.putString("templateId", templateId);
        i.putExtras(bundle);
        return i;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A template chosen in the chooser reloads the form through the same detail request as a
        // launch with templateId, with the task's dialog type set to 1.
        if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
            String templateId = data.getStringExtra(OrderTemplateActivity.EXTRA_TEMPLATE_ID);

            //根据模板Id进行网络请求，获取模板详情信息
            TemplateDetailReqVO reqVO = new TemplateDetailReqVO();
            reqVO.setSI(UserService.getInstance().getUser().getSessionId());
            reqVO.setU(UserService.getInstance().getUser().getUserId());
            reqVO.setN(templateId);

            CommunicateTask communicateTask = new CommunicateTask(this, reqVO);
            communicateTask.setDialogType(1);
            MemoryData.getInstance().addTask(communicateTask);

        }
    }

    @Override
    public void onBackPressed() {

        // Back moves down one step, e.g. from DI (2) to TI (1); only on BI (0) does it ask before
        // leaving, and the message names the current mode's title.
        if (mViewPager.getCurrentItem() > 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("信息提示")
                    .setMessage("确定退出" + mTitle + "？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("取消", null).create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewPager.removeOnPageChangeListener(onPageChangeListener);
    }

    /**
     * 从商品交易界面获取委托价格
     */
    public String getEntrustPrice() {
        // Asks the TI page for the price; returns an empty string when no TI page is in the list.
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishTIFragment) {
                return ((EntrustPublishTIFragment) f).getEntrustPrice();
            }
        }
        return "";
    }

    /**
     * 从商品交易界面获取委托量
     */
    public String getEntrustQuantity() {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishTIFragment) {
                return ((EntrustPublishTIFragment) f).getEntrustQuantity();
            }
        }
        return "";
    }

    /**
     * Reads the rated flag from the BI page; false when no BI page is found.
     */
    public boolean getIsRated() {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishBIFragment) {
                return ((EntrustPublishBIFragment) f).getIsRated();
            }
        }
        return false;
    }

    /**
     * Skips the DI update while the quantity is empty or a lone decimal point, such as a
     * half-typed "." before "5", or when the fixed value is empty; otherwise forwards to the DI
     * page with false as the fourth argument.
     */
    public void setBuyerOrSellerDepositWhenFixedValue(String curEntrustQuantity, String fixedValue, boolean isBuyer, boolean isRated) {
        if (TextUtils.isEmpty(curEntrustQuantity) || ".".equals(curEntrustQuantity)) {
            return;
        }
        if (TextUtils.isEmpty(fixedValue)) {
            return;
        }
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishDIFragment) {
                ((EntrustPublishDIFragment) f).setBuyerOrSellerDepositWhenFixedValue(curEntrustQuantity, fixedValue, isBuyer, false, isRated);
            }
        }
    }

    /**
     * Same guard as the fixed-value case, applied to both quantity and price plus an empty rate;
     * e.g. quantity "10" with price "." returns with no change.
     */
    public void setBuyerOrSellerDepositWhenRate(String curEntrustQuantity, String curEntrustPrice, String rate, boolean isBuyer, boolean isRated) {
        if (TextUtils.isEmpty(curEntrustQuantity) || TextUtils.isEmpty(curEntrustPrice) || ".".equals(curEntrustQuantity) || ".".equals(curEntrustPrice)) {
            return;
        }
        if (TextUtils.isEmpty(rate)) {
            return;
        }
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishDIFragment) {
                ((EntrustPublishDIFragment) f).setBuyerOrSellerDepositWhenRate(curEntrustQuantity, curEntrustPrice, rate, isBuyer, false, isRated);
            }
        }
    }

    /**
     * Gate for the right title button, read from the BI page; false when no BI page is found.
     */
    private boolean isRelatedToDeliveryNote() {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishBIFragment) {
                return ((EntrustPublishBIFragment) f).isRelatedToDeliveryNote();
            }
        }
        return false;
    }

    /**
     * Forwards the unit only to the TI page.
     */
    public void addQuantityUnitToTI(String quantityUnit) {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishTIFragment) {
                ((EntrustPublishTIFragment) f).addQuantityUnitToTI(quantityUnit);
            }
        }
    }

    /**
     * Forwards the show or hide request only to the TI page.
     */
    public void showOrHidePayDepositLayout(boolean isShow) {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishTIFragment) {
                ((EntrustPublishTIFragment) f).showOrHidePayDepositLayout(isShow);
            }
        }
    }

    /**
     * Returns null when no BI page is found, unlike the price and quantity getters, which return
     * an empty string.
     */
    public String getCurCommodityTradeMode() {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishBIFragment) {
                return ((EntrustPublishBIFragment) f).getCurCommodityTradeMode();
            }
        }
        return null;
    }

    public String getCurCommodityTypeId() {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishBIFragment) {
                return ((EntrustPublishBIFragment) f).getCurCommodityTypeId();
            }
        }
        return null;
    }

    /**
     * Returns 0 when no BI page is found.
     */
    public int getCurBuyOrSell() {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishBIFragment) {
                return ((EntrustPublishBIFragment) f).getCurBuyOrSell();
            }
        }
        return 0;
    }


}
