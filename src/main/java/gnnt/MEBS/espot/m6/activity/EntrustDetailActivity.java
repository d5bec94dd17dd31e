/*
 * Shows one trading order (an entrust) in detail and offers the actions that fit it. onCreate
 * picks one of two server requests from the intent "type" extra and queues it through MemoryData.
 * The reply arrives in onReceiveRep, and the matching receive method fills the header views. It
 * then builds the label/value list sections through addAllListViewToLayout and inflates one
 * ViewStub bottom bar, whose buttons share onClickListener. Fields filled by the commodity-detail
 * reply are later read by buy, sell and bargain, and mIsStateChange carries a successful cancel
 * back to the caller as RESULT_OK.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.EntrustDetailAdapter;
import gnnt.MEBS.espot.m6.fragment.DealerInfoDialogFragment;
import gnnt.MEBS.espot.m6.fragment.OrderDialogFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.espot.m6.view.NoScrollListView;
import gnnt.MEBS.espot.m6.vo.BargainOrderInfo;
import gnnt.MEBS.espot.m6.vo.ItemData;
import gnnt.MEBS.espot.m6.vo.OrderInfo;
import gnnt.MEBS.espot.m6.vo.request.CommodityOrderDetailReqVO;
import gnnt.MEBS.espot.m6.vo.request.CommodityPersonalOderDetailReqVO;
import gnnt.MEBS.espot.m6.vo.request.OrderCancelReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityOrderDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPersonalOderDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.OrderCancelRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntrustDetailActivity extends BaseActivity{

    private final String TAG = "EntrustDetailActivity";
    /**
     * 从onActivityResult返回
     */
    private final int REQ_CODE_LOGIN = 0X2C;
    /**
     * Built lazily on the first call to showNotLoginHintDialog and reused for later calls, so
     * its button listener is only created once.
     */
    private AlertDialog mDialogNotLoginHint;

    /**
     * Values of the intent "type" extra; onCreate treats any other value, including the default
     * -1, as an error and sends no request.
     */
    public static final int TYPE_COMMODITY_DETAIL = 0;//转入交易商品详情
    public static final int TYPE_ENTRUST_DETAIL = 1;//转入操作员登陆的交易委托单详情
    /**
     * 启动该界面的方式
     * 有两种 一种是商品详情 一种是操作员登录的个人委托单详情
     */
    private int mActivityType;

    /**
     * Overwritten from the "curOrHistory" extra only in the TYPE_ENTRUST_DETAIL branch of onCreate
     * and sent as the query type; getStartIntent only writes that extra for this type.
     */
    private String mCurOrHistory = "0";//当前委托还是历史委托，查询个人委托单详情使用
    private TitleBar mTitleBar;
    /**
     * Shows the current picture position as "n/total", styled by getSpannableString and refreshed
     * by onPageChangeListener on every page change.
     */
    public TextView mTvPageDisplay;
    private TextView mTvBuySellHint;
    private TextView mTvCommodityTitle;
    private TextView mTvEntrustId;
    private TextView mTvEntrustTime;
    private TextView mTvEntrustDate;
    private TextView mTvEntrustQuality;
    private TextView mTvEntrustStandard;
    private TextView mTvExtraTerm;
    private LinearLayout mLlContent;
    private TextView mTvExtraTermName;
    /**
     * 商品图片所在的布局文件,动态加入viewpager
     */
    public RelativeLayout mRlCommodityPicture;
    /**
     * 查询图片
     */
    private ViewPager mViewpager;
    /**
     * 用于保存空的ImageView,填充viewpager
     */
    public ArrayList<ImageView> mIvList = new ArrayList<>();
    /**
     * 填充图片的
     */
    private ArrayList<Bitmap> mBitmapList = new ArrayList<>();
    /**
     * Kept in step with mIvList by index: both receive methods add one id and one ImageView per
     * order image, and pagerAdapter reads both lists at the same position to build the image URL.
     */
    public ArrayList<String> mImgIdList = new ArrayList<>();//保存图片的相对url
    /**
     * Read once in onCreate; pagerAdapter joins it to each image id with "&" to form the address
     * handed to the image loader.
     */
    public String mImgUrlStart;//保存图片url的头部信息
    /**
     * 属性列表的ListView
     */
    private ArrayList<NoScrollListView> mPropertyListViewList;
    /**
     * Created in addAllListViewToLayout and given their adapters by the receive methods;
     * mLvDeliveryInfo also carries the global layout listener that closes the progress dialog.
     */
    private NoScrollListView mLvTradeInfo;
    private NoScrollListView mLvDeliveryInfo;
    /**
     * Created on the first showProgressDialog call. On success the layout listener dismisses it,
     * and on failure the receive method dismisses it, so it must exist before a reply is handled.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Built once by cancleEntrust and shown again on each later tap; its positive button sends the
     * cancel request.
     */
    private AlertDialog mDialogCancleEntrust;

    /**
     * 商店交易商ID
     */
    private String mDealerId;
    /**
     * The inflated bottom bar for the normal cases; it stays null until a receive method or
     * makeBottomView inflates a stub, which is why onResume and onLoginFailure test it first.
     */
    private View mViewBottom;
    private ViewStub mVsBottom;
    /**
     * 当前登录人是交易商时 显示"查看商户信息"的按钮的view
     */
    private View mViewSpecialBottom;
    private ViewStub mVsSpecialBottom;
    public String mEntrustId;
    /**
     * This field and the ones that follow are filled only by receiveCommodityOrderDetailRep. The
     * personal-order path leaves most of them null, so buy, sell and bargain rely on the
     * commodity-detail reply having arrived first.
     */
    private String mQuantity;//委托数量 用于计算最大可用委托量
    private String mPrice;//委托价格 用于生成委托单对话框设置默认值
    private String mUnit;//单位 用于生成委托单对话框设置默认值
    private String mCommodityName;//商品名称,用于 生成委托单对话框设置默认值，以及界面的标题
    private String mTradeUnit;//交易单位
    private String mMinOrderQuantity;//起订量
    private String mDeliveryAddressType;//交收地类型
    private String mDeliveryWareID;//交收仓库ID
    private String mDeliveryDayType;//备货类型
    private String mDeliveryTerm;//备货期限
    private String mDeliveryDate;//备货日期
    private String mBuyerDeposit;//买方保证金
    private String mSellerDeposit;//卖方保证金
    private String mTradeWay;//成交方式
    private String mBuyOrSell;//买卖
    /**
     * True only when the reply's isSellInventory is "1". It is passed on as the sell-bill flag by
     * buy and bargain.
     */
    private boolean mIsRelatedDeliveryNote;//是否有关联仓单
    /**
     * 记录状态是否发生改变   在状态发生改变后这个值是true 默认为false
     */
    private boolean mIsStateChange = false;
    /**
     * Subtracted from mQuantity to get the amount still open; for example, quantity "10" and
     * traded "2" give 8.
     */
    private String mTradedQuantity;//已成交数量
    /**
     * The breed name and commodity name from the reply. They are the two keys
     * getCommodityTradeMode uses to find the trade mode.
     */
    private String mParentType;//父类型
    private String mChildType;//子类型
    /**
     * 保存当前商品交易方式
     */
    private String mCommodityTradeMode;

    /**
     * Reused by buy as long as it is not already added, and replaced by sell with a new instance
     * whenever it is not showing. onLoginFailure dismisses it if it is showing.
     */
    private OrderDialogFragment mOrderDialogFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are bound first and the intent is read afterward, because the request sent at the
        // end is answered asynchronously and the reply handlers write into these views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_detail);
        mImgUrlStart = MemoryData.getInstance().getOrderImageUrl();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // The title bar back button mirrors onBackPressed: it returns RESULT_OK only when a cancel
        // succeeded, and otherwise finishes without setting a result.
        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mIsStateChange ) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
        mLlContent = (LinearLayout) findViewById(R.id.ll_entrust_detail_content);
        mRlCommodityPicture = (RelativeLayout) findViewById(R.id.rl_commodity_picture);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mTvBuySellHint = (TextView) findViewById(R.id.tv_buy_sell_hint);
        mTvCommodityTitle = (TextView) findViewById(R.id.tv_commodity_title);
        mTvEntrustId = (TextView) findViewById(R.id.tv_entrust_num_value);
        mTvEntrustTime = (TextView) findViewById(R.id.tv_entrust_time_value);
        mTvEntrustDate = (TextView) findViewById(R.id.tv_entrust_date_value);
        mTvEntrustQuality = (TextView) findViewById(R.id.tv_entrust_quality_value);
        mTvEntrustStandard = (TextView) findViewById(R.id.tv_entrust_standard_value);
        mTvExtraTerm = (TextView) findViewById(R.id.tv_entrust_extra_term_value);
        mTvExtraTermName = (TextView) findViewById(R.id.tv_entrust_extra_term_name);
        mTvPageDisplay = (TextView) findViewById(R.id.tv_page_display);
        Intent intent = getIntent();
        // -1 is the default when no "type" extra is present; it matches neither constant, so the
        // else branch only logs.
        mActivityType = intent.getIntExtra("type", -1);
        mEntrustId = intent.getStringExtra("entrustId");
        mDealerId = intent.getStringExtra("dealerId");

        // Missing ids are only logged and execution continues; a null mEntrustId is still placed
        // into the request.
        if( mEntrustId == null ) {
            Log.e(TAG, "没有传入委托单号,或传入了null");
        }
        if( mDealerId == null ) {
            Log.e(TAG, "没有传入交易商ID,或传入了null");
        }
        //转入交易商品详情
        if( mActivityType == TYPE_COMMODITY_DETAIL ) {
            CommodityOrderDetailReqVO reqVO = new CommodityOrderDetailReqVO();
            reqVO.setOrderID(mEntrustId);
            CommunicateTask task = new CommunicateTask(this, reqVO);
            task.setDialogType(2);
            // The task is queued rather than run here; its reply comes back through onReceiveRep
            // as a CommodityOrderDetailRepVO.
            MemoryData.getInstance().addTask(task);

            showProgressDialog();
        }
        //转入操作员登陆的交易委托单详情
        else if( mActivityType == TYPE_ENTRUST_DETAIL ) {
            // The personal-order request carries the logged-in user's id and session, which is why
            // isNeedUserLogin returns true for this type.
            mCurOrHistory = intent.getStringExtra("curOrHistory");
            CommodityPersonalOderDetailReqVO reqVO = new CommodityPersonalOderDetailReqVO();
            reqVO.setUserID(UserService.getInstance().getUser().getUserId());
            reqVO.setSessionID(UserService.getInstance().getUser().getSessionId());
            reqVO.setOrderID(mEntrustId);
            reqVO.setQueryType(mCurOrHistory);
            CommunicateTask task = new CommunicateTask(this, reqVO);
            task.setDialogType(2);
            MemoryData.getInstance().addTask(task);

            showProgressDialog();
        }
        else {
            Log.e(TAG, "错误的activityType");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mViewBottom != null is checked first, so nothing happens before the detail reply has
        // built a bottom bar.
        if( mViewBottom != null && UserService.getInstance().isLogin() &&
                mDealerId.equals(UserService.getInstance().getUser().getUserInfo().getDealerID())
                && mActivityType == TYPE_COMMODITY_DETAIL ) {
            mViewBottom.setVisibility(View.GONE);
            // The special bar is shown again if it exists; otherwise makeBottomView inflates it,
            // since the login check inside makeBottomView now takes the dealer branch.
            if( mViewSpecialBottom != null ) {
                mViewSpecialBottom.setVisibility(View.VISIBLE);
            }
            else {
                makeBottomView();
            }
        }
    }

    /**
     * Fills every section with fixed sample rows and three launcher-icon bitmaps instead of reply
     * data. It uses the same pairing, padding and pager wiring as the receive methods.
     */
    private void makeTestData() {
        mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_buy_can_bargain);
        mViewBottom = mVsBottom.inflate();
        ViewGroup businessInfo = (ViewGroup) (mViewBottom.findViewById(R.id.layout_shopkeepers_info_buy_can_bargain));
        ViewGroup buy = (ViewGroup) (mViewBottom.findViewById(R.id.layout_buy_buy_can_bargain));
        ViewGroup bargain = (ViewGroup) (mViewBottom.findViewById(R.id.layout_bargain_buy_can_bargain));
        businessInfo.setOnClickListener(onClickListener);
        buy.setOnClickListener(onClickListener);
        bargain.setOnClickListener(onClickListener);

        String quantity = "数量";
        String price = "价格";
        String tradedQuantity = "已成交";
        String effectTime = "有效期";
        LinkedHashMap<String, String> effectDataMap = new LinkedHashMap<>();
        effectDataMap.put(quantity, "10.00(件)");
        effectDataMap.put(price, "20.00(元/件)");
        effectDataMap.put(tradedQuantity, "2(件)");
        effectDataMap.put(effectTime, "24小时");
        effectDataMap.put("是否卖仓单", "否");
        effectDataMap.put("成交方式", "可议价");
        effectDataMap.put("直接支付履约保证金", "是");

        effectDataMap.put("测试时间", "2016-06-06\n14:05:56");
        effectDataMap.put("呵呵20", "这是一条字数比较多的测试数据");
        // Rows hold two entries each, so an odd count gets a blank " " entry; nine entries become
        // ten, which make five rows.
        if( effectDataMap.size() % 2 != 0 ) {
            effectDataMap.put(" ", " ");
        }
        ArrayList<Map.Entry<String, String>> effectDataList = new ArrayList<Map.Entry<String, String>>(effectDataMap.entrySet());
        ArrayList<ItemData> itemDataList = new ArrayList<>(5);
        // Reads entries i and i+1 and then steps by two; the padding above keeps i+1 inside the
        // list.
        for (int i = 0; i < effectDataList.size(); ) {
            ItemData itemData = new ItemData(false);
            itemData.setFirstName(effectDataList.get(i).getKey());
            itemData.setFirstValue(effectDataList.get(i).getValue());
            itemData.setSecondName(effectDataList.get(i + 1).getKey());
            itemData.setSecondValue(effectDataList.get(i + 1).getValue());
            itemDataList.add(itemData);
            i += 2;
        }
        // An ItemData built with true is filled with only a first name and value, which here gives
        // a full-width row after the paired rows.
        ItemData quantityItemData = new ItemData(true);
        quantityItemData.setFirstName("起订量");
        quantityItemData.setFirstValue("1.00(件)，超出部分按 1.00(件)整数倍递增");
        itemDataList.add(quantityItemData);

        //设置属性名
        ArrayList<String> propertyNameList = new ArrayList<>(2);
        propertyNameList.add("基本属性");
        propertyNameList.add("质量指标");

        addAllListViewToLayout(propertyNameList);

        for (int i = 0; i < mPropertyListViewList.size(); i++) {
            NoScrollListView listView = mPropertyListViewList.get(i);
            listView.setAdapter(new EntrustDetailAdapter(itemDataList, EntrustDetailActivity.this));
        }
        mLvTradeInfo.setAdapter(new EntrustDetailAdapter(itemDataList, EntrustDetailActivity.this));
        mLvDeliveryInfo.setAdapter(new EntrustDetailAdapter(itemDataList, EntrustDetailActivity.this));

        mBitmapList.add(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        mBitmapList.add(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        mBitmapList.add(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        // Each bitmap gets a full-size ImageView scaled with FIT_XY; the page indicator starts at
        // getCurrentItem()+1, which is "1/3" for three images.
        if( mBitmapList != null && mBitmapList.size() != 0 ) {
            mRlCommodityPicture.setVisibility(View.VISIBLE);
            for (int i = 0; i < mBitmapList.size(); i++) {
                ImageView iv = new ImageView(EntrustDetailActivity.this);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setImageBitmap(mBitmapList.get(i));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                mIvList.add(iv);
            }
            mViewpager.setAdapter(pagerAdapter);
            mViewpager.addOnPageChangeListener(onPageChangeListener);
            mTvPageDisplay.setText(getSpannableString(mViewpager.getCurrentItem() + 1, mBitmapList.size()));
        }
    }

    /**
     * 在调用这个方法之前至少要给mProgressDialog加载过一次View
     * 否则在监听到LayoutListView状态改变时,将会引起空指针
     */
    private void showProgressDialog() {
        // Created with no title, not indeterminate and cancelable, so the user can dismiss it
        // before the reply arrives; later calls only show it again.
        if( mProgressDialog == null ) {
            mProgressDialog = ProgressDialog.show(mContext, null, "通讯中，请稍后...", false, true);
        }
        else {
            mProgressDialog.show();
        }
    }

    /**
     * 添加基本属性、质量指标、交易信息、交收信息 到mLlContent中
     * @param propertyTypeNameList 基本属性、质量指标列表
     */
    private void addAllListViewToLayout(ArrayList<String> propertyTypeNameList) {
        //存储基本属性、质量指标的ListView
        mPropertyListViewList = new ArrayList<>(2);
        // One LayoutParams instance with a 10dp top margin is shared by every list view added
        // below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DisplayUtil.dip2px(mContext, 10);
        // Each property type adds a title TextView with an icon and then its own list view, so the
        // section order follows the order of the names.
        for (int i = 0; i < propertyTypeNameList.size(); i++) {
            TextView tvPropertyTitle = new TextView(mContext);
            tvPropertyTitle.setText(propertyTypeNameList.get(i));
            tvPropertyTitle.setTextColor(getResources().getColor(R.color.text_black));
            tvPropertyTitle.setTextSize(16);
            tvPropertyTitle.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_entrust_property), null, null, null);
            tvPropertyTitle.setPadding(DisplayUtil.dip2px(mContext,5), DisplayUtil.dip2px(mContext, 10), 0, 0);
            tvPropertyTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext, 4));
            mLlContent.addView(tvPropertyTitle);

            // Background, divider, selector and focus are set the same way here as for the two
            // fixed lists below.
            NoScrollListView listView = new NoScrollListView(mContext);
            listView.setBackgroundColor(getResources().getColor(R.color.white));
            listView.setDivider(getResources().getDrawable(R.color.divider));
            listView.setDividerHeight(1);
            listView.setSelector(getResources().getDrawable(R.color.transparent));
            listView.setLayoutParams(layoutParams);
            // The list views are not focusable, which keeps them from taking focus inside the
            // surrounding layout.
            listView.setFocusable(false);
            mPropertyListViewList.add(listView);
            mLlContent.addView(listView);
        }

        // The trade-info and delivery-info sections always come after the property sections,
        // whether or not any property types were found.
        TextView tvTradeInfoTitle = new TextView(mContext);
        tvTradeInfoTitle.setText("交易信息");
        tvTradeInfoTitle.setTextColor(getResources().getColor(R.color.text_black));
        tvTradeInfoTitle.setTextSize(16);
        tvTradeInfoTitle.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.ic_entrust_trade), null, null, null);
        tvTradeInfoTitle.setPadding(DisplayUtil.dip2px(mContext,5), DisplayUtil.dip2px(mContext, 10), 0, 0);
        tvTradeInfoTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext, 4));
        mLlContent.addView(tvTradeInfoTitle);

        mLvTradeInfo = new NoScrollListView(mContext);
        mLvTradeInfo.setBackgroundColor(getResources().getColor(R.color.white));
        mLvTradeInfo.setDivider(getResources().getDrawable(R.color.divider));
        mLvTradeInfo.setDividerHeight(1);
        mLvTradeInfo.setSelector(getResources().getDrawable(R.color.transparent));
        mLvTradeInfo.setLayoutParams(layoutParams);
        mLvTradeInfo.setFocusable(false);
        mLlContent.addView(mLvTradeInfo);

        TextView tvDeliveryInfoTitle = new TextView(mContext);
        tvDeliveryInfoTitle.setText("交收信息");
        tvDeliveryInfoTitle.setTextColor(getResources().getColor(R.color.text_black));
        tvDeliveryInfoTitle.setTextSize(16);
        tvDeliveryInfoTitle.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.ic_entrust_delivery), null, null, null);
        tvDeliveryInfoTitle.setPadding(DisplayUtil.dip2px(mContext,5), DisplayUtil.dip2px(mContext, 10), 0, 0);
        tvDeliveryInfoTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext, 4));
        mLlContent.addView(tvDeliveryInfoTitle);

        mLvDeliveryInfo = new NoScrollListView(mContext);
        mLvDeliveryInfo.setBackgroundColor(getResources().getColor(R.color.white));
        mLvDeliveryInfo.setDivider(getResources().getDrawable(R.color.divider));
        mLvDeliveryInfo.setDividerHeight(1);
        mLvDeliveryInfo.setSelector(getResources().getDrawable(R.color.transparent));
        mLvDeliveryInfo.setLayoutParams(layoutParams);
        mLvDeliveryInfo.setFocusable(false);
        mLlContent.addView(mLvDeliveryInfo);
    }

    @Override
    protected void onReceiveRep( RepVO repVO ) {
        if( repVO instanceof  CommodityOrderDetailRepVO) {
            receiveCommodityOrderDetailRep((CommodityOrderDetailRepVO) repVO);
        }
        else if( repVO instanceof CommodityPersonalOderDetailRepVO) {
            receivePersonalOderDetailRep((CommodityPersonalOderDetailRepVO) repVO);
        }
        else if( repVO instanceof OrderCancelRepVO) {
            receiveCancelEntrustRep((OrderCancelRepVO) repVO);
        }
    }

    /**
     * 只有个人委托单详情需要用户登录
     */
    @Override
    public boolean isNeedUserLogin() {
        if( mActivityType == TYPE_ENTRUST_DETAIL ) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void onLoginFailure(long retCode, String message) {
        if( isNeedUserLogin() ) {
            finish();
        }
        else {
            Toast.makeText(mContext, getResources().getString(R.string.main_login_failure), Toast.LENGTH_SHORT).show();
            // An order dialog that is still showing is closed, since it would act for a user who
            // is no longer logged in.
            if( mOrderDialogFragment != null && mOrderDialogFragment.isAdded() ) {
                mOrderDialogFragment.dismiss();
            }
            //如果是商品竞价进来的，当前用户失去了交易商的权限，将mViewSpecialBottom的可见性去掉
            if( isNeedUserLogin() == false && mViewSpecialBottom != null ) {
                mViewSpecialBottom.setVisibility(View.GONE);
            }
            //将底部添加上去
            if( mViewBottom != null ) {
                mViewBottom.setVisibility(View.VISIBLE);
            } else {
                if( mBuyOrSell != null ) {
                    makeBottomView();
                }
            }
        }
    }

    private void receiveCancelEntrustRep(OrderCancelRepVO repVO) {
        // Made final so the dialog's button listener can read it. A negative code is a failure,
        // and zero or above is a success.
        final long retCode = repVO.getResult().getRetCode();
        // Not cancelable, so on success the only way out is the OK button, which sets the result
        // and finishes.
        AlertDialog dialog = new AlertDialog.Builder(mContext).setCancelable(false)
                .setTitle("信息提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On failure OK only closes the dialog and the screen stays open; on
                        // success the screen closes with RESULT_OK.
                        if( retCode >= 0 ) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                }).create();
        if( retCode < 0 ) {
            dialog.setMessage(repVO.getResult().getRetMessage());
        }
        else {
            dialog.setMessage("撤销委托成功！");
            // Recorded as well, so that the back paths report RESULT_OK too.
            mIsStateChange = true;
        }
        dialog.show();
    }

    private void receiveCommodityOrderDetailRep(CommodityOrderDetailRepVO repVO) {
        //处理失败的情况
        if( repVO.getResult().getRetCode() != 0 ) {
            mProgressDialog.dismiss();
            Toast.makeText(mContext, repVO.getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        //在这里拿品种、商品名称和商品的交易方式
        mParentType = repVO.getResult().getBreedName();
        mChildType = repVO.getResult().getCommodityName();
        // Looked up in the cached breed list. The result can be null, which the checks below treat
        // as neither "1" nor "2".
        mCommodityTradeMode = getCommodityTradeMode(mParentType, mChildType);

        //处理图片
        ArrayList<CommodityOrderDetailRepVO.OrderImage> orderImageList = new ArrayList<>();
        // Pictures are handled only when the image list is non-null and non-empty; otherwise the
        // picture area stays as the layout left it.
        if( repVO.getResultList() != null
                && repVO.getResultList().getORP() != null
                && repVO.getResultList().getORP().size() > 0 ) {
            orderImageList.addAll(repVO.getResultList().getORP());
            for (int i = 0; i < orderImageList.size(); i++) {
                mImgIdList.add(orderImageList.get(i).getImageID());
                ImageView iv = new ImageView(mContext);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                mIvList.add(iv);
            }
            mViewpager.setAdapter(pagerAdapter);
            mViewpager.addOnPageChangeListener(onPageChangeListener);
            // The counter uses mIvList.size(), which includes views added by any earlier call
            // because the lists are never cleared.
            mTvPageDisplay.setText(getSpannableString(mViewpager.getCurrentItem() + 1, mIvList.size()));
            mRlCommodityPicture.setVisibility(View.VISIBLE);
        }


        //页面上数据显示
        mCommodityName = repVO.getResult().getCommodityName();
        mTitleBar.setTitle(mCommodityName);
        mTvCommodityTitle.setText(repVO.getResult().getOrderTitle());
        // Stored for makeBottomView and for the buy, sell and bargain parameters. "1" shows the 买
        // label and "2" the 卖 label; any other value leaves the label unchanged.
        mBuyOrSell = repVO.getResult().getBuyOrSell();
        if( "1".equals(mBuyOrSell) ) {//买
            mTvBuySellHint.setText("买");
            mTvBuySellHint.setBackgroundResource(R.drawable.ic_label_buy);
        }
        else if( "2".equals(mBuyOrSell) ) {//卖
            mTvBuySellHint.setText("卖");
            mTvBuySellHint.setBackgroundResource(R.drawable.ic_label_sell);
        }
        mTvEntrustId.setText(repVO.getResult().getOrderID());
        mTvEntrustTime.setText(repVO.getResult().getEffectiveTime());
        // Empty or null values show "--" so the row never looks blank.
        if( !TextUtils.isEmpty(repVO.getResult().getProductDate()) ) {
            mTvEntrustDate.setText(FormatUtil.formatDate(repVO.getResult().getProductDate()));
        }
        else {
            mTvEntrustDate.setText("--");
        }
        if( !TextUtils.isEmpty(repVO.getResult().getProductQuality()) ) {
            mTvEntrustQuality.setText(repVO.getResult().getProductQuality());
        }
        else {
            mTvEntrustQuality.setText("--");
        }
        if( !TextUtils.isEmpty(repVO.getResult().getProductStandard()) ) {
            mTvEntrustStandard.setText(repVO.getResult().getProductStandard());
        }
        else {
            mTvEntrustStandard.setText("--");
        }
        // The codicil is trimmed first, so a value of only spaces hides both the value and its
        // name view.
        if( repVO.getResult().getCodicil() != null && !TextUtils.isEmpty(repVO.getResult().getCodicil().trim()) ) {
            mTvExtraTerm.setText(repVO.getResult().getCodicil().trim());
        }
        else {
            mTvExtraTerm.setVisibility(View.GONE);
            mTvExtraTermName.setVisibility(View.GONE);
        }

        // Properties of every type arrive in one flat list; below they are grouped by their type
        // name.
        ArrayList<CommodityOrderDetailRepVO.CommodityProperty> propertyList = new ArrayList<>();
        if( repVO.getResultList() != null ) {
            if( repVO.getResultList().getCommodityPropertyList() != null ) {
                propertyList.addAll(repVO.getResultList().getCommodityPropertyList());
            }
        }

        //把所有属性的名称加入到propertyTypeNameList中
        ArrayList<String> propertyTypeNameList = new ArrayList<>();
        for (int i = 0; i < propertyList.size(); i++) {
            if( propertyTypeNameList.contains(propertyList.get(i).getPropertyType())==false ) {
                propertyTypeNameList.add(propertyList.get(i).getPropertyType());
            }
        }

        //加入属性名
        addAllListViewToLayout(propertyTypeNameList);

        //设置各种属性的数据
        for (int i = 0; i < propertyTypeNameList.size(); i++) {//遍历所有属性
            String propertyTypeName = propertyTypeNameList.get(i);
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            for (int j = 0; j < propertyList.size(); j++) {//遍历该属性下的所有项
                CommodityOrderDetailRepVO.CommodityProperty commodityProperty = propertyList.get(j);
                // Properties with a null type are never grouped, and a repeated property name
                // keeps only the last value in the map.
                if( commodityProperty.getPropertyType() != null && commodityProperty.getPropertyType().equals(propertyTypeName) ) {
                    map.put(commodityProperty.getPropertyName(), commodityProperty.getPropertyValue());
                }
            }

            // Three properties gain a blank " " entry and become two rows; an even count is left
            // as it is.
            if( map.size() % 2 != 0 ) {
                map.put(" ", " ");
            }

            ArrayList<Map.Entry<String, String>> entryList = new ArrayList<>(map.entrySet());
            ArrayList<ItemData> itemDataList = new ArrayList<>();
            // Each row pairs entries index and index+1; the padding above ensures index+1 exists.
            for (int index = 0; index < entryList.size(); ) {
                ItemData lineData = new ItemData(false);
                lineData.setFirstName(entryList.get(index).getKey());
                lineData.setFirstValue(entryList.get(index).getValue());
                lineData.setSecondName(entryList.get(index + 1).getKey());
                lineData.setSecondValue(entryList.get(index + 1).getValue());
                itemDataList.add(lineData);
                index += 2;
            }

            mPropertyListViewList.get(i).setAdapter(new EntrustDetailAdapter(itemDataList, mContext));
        }


        //交易信息
        mUnit = repVO.getResult().getUnit();
        String quantityValueUnit = "(" + mUnit + ")";
        String moneyValueUnit = "(元)";
        String priceValueUnit = "(元/" + mUnit +")";
        String hoursValueUnit =  "小时";
        LinkedHashMap<String, String> tradeInfoMap = new LinkedHashMap<>();
        mQuantity = repVO.getResult().getQuantity();
        tradeInfoMap.put("数量", mQuantity + quantityValueUnit);
        mPrice = repVO.getResult().getPrice();
        tradeInfoMap.put("价格", mPrice + priceValueUnit);
        //已成交数量
        mTradedQuantity = repVO.getResult().getTradedQuantity();
        tradeInfoMap.put("已成交数量", mTradedQuantity +quantityValueUnit);

        // "-1" means the listing never expires and shows "长期有效"; any other value is shown as a
        // number of hours.
        if( repVO.getResult().getVaildHours().equals("-1") ) {
            tradeInfoMap.put("信息有效期", "长期有效");
        }
        else {
            tradeInfoMap.put("信息有效期", repVO.getResult().getVaildHours() + hoursValueUnit);
        }

        // Only "1" adds the sell-inventory id row and sets the sell-bill flag. "0" clears the
        // flag, and any other value shows an error text and leaves the flag at its previous value.
        if( repVO.getResult().getIsSellInventory().equals("0") ) {
            mIsRelatedDeliveryNote = false;
            tradeInfoMap.put("是否卖仓单", "否");
        }
        else if( repVO.getResult().getIsSellInventory().equals("1") ) {
            mIsRelatedDeliveryNote = true;
            tradeInfoMap.put("是否卖仓单", "是");
            tradeInfoMap.put("卖仓单号", repVO.getResult().getSellInventoryID());
        }
        else {
            tradeInfoMap.put("是否卖仓单", "返回值错误");
        }

        // The code "1", "2" or "3" is turned into a label. The raw code is stored in mTradeWay
        // further down and picks the bottom bar in makeBottomView.
        if( repVO.getResult().getTradeWay().equals("1") ) {
            tradeInfoMap.put("成交方式", "直接成交");
        }
        else if( repVO.getResult().getTradeWay().equals("2") ) {
            tradeInfoMap.put("成交方式", "可议价成交");
        }
        else if( repVO.getResult().getTradeWay().equals("3") ) {
            tradeInfoMap.put("成交方式", "必须议价成交");
        }
        else {
            tradeInfoMap.put("成交方式", "返回值错误");
        }

        // After the optional inventory id row the map holds five or six entries, so five gets a
        // blank entry before pairing.
        if( tradeInfoMap.size() % 2 != 0 ) {
            tradeInfoMap.put(" ", " ");
        }

        ArrayList<Map.Entry<String, String>> effectDataList = new ArrayList<>(tradeInfoMap.entrySet());
        ArrayList<ItemData> itemDataList = new ArrayList<>();
        for (int i = 0; i < effectDataList.size(); ) {
            ItemData itemData = new ItemData(false);
            itemData.setFirstName(effectDataList.get(i).getKey());
            itemData.setFirstValue(effectDataList.get(i).getValue());
            itemData.setSecondName(effectDataList.get(i + 1).getKey());
            itemData.setSecondValue(effectDataList.get(i + 1).getValue());
            itemDataList.add(itemData);
            i += 2;
        }

        // Every trade mode other than "2", including a null mode, adds the two deposit rows; "Y"
        // and "N" map to yes and no, and anything else shows empty.
        if( !"2".equals(mCommodityTradeMode) ) {
            //直接支付履约保证金
            ItemData payPerforDeposit = new ItemData(true);
            payPerforDeposit.setFirstName("直接支付履约保证金");
            if( "Y".equals(repVO.getResult().getIsPaySecurityDesposity()) ) {
                payPerforDeposit.setFirstValue("是");
            }
            else if( "N".equals(repVO.getResult().getIsPaySecurityDesposity()) ) {
                payPerforDeposit.setFirstValue("否");
            }
            else {
                payPerforDeposit.setFirstValue("");
            }
            itemDataList.add(payPerforDeposit);

            //保证金支付期限(小时)
            ItemData securityDepositPayHours = new ItemData(true);
            securityDepositPayHours.setFirstName("保证金支付期限(小时)");
            if( repVO.getResult().getSecurityDepositPayHours() != null ) {
                securityDepositPayHours.setFirstValue(repVO.getResult().getSecurityDepositPayHours());
            }
            else {
                securityDepositPayHours.setFirstValue("");
            }
            itemDataList.add(securityDepositPayHours);
        }


        // The two bond rows appear only when the trade mode is exactly "1".
        if( "1".equals(mCommodityTradeMode) ) {
            //买方诚信保障金
            ItemData buyerBond = new ItemData(true);
            buyerBond.setFirstName("买方诚信保障金");
            buyerBond.setFirstValue(repVO.getResult().getBuyerBond() + moneyValueUnit);
            itemDataList.add(buyerBond);

            //卖方诚信保障金
            ItemData sellerBond = new ItemData(true);
            sellerBond.setFirstName("卖方诚信保障金");
            sellerBond.setFirstValue(repVO.getResult().getSellerBond() + moneyValueUnit);
            itemDataList.add(sellerBond);
        }

        //起订量
        mMinOrderQuantity = repVO.getResult().getMinTradeQuantity();
        mTradeUnit = repVO.getResult().getTradeUnit();
        ItemData quantityItemData = new ItemData(true);
        quantityItemData.setFirstName("起订量");
        quantityItemData.setFirstValue(mMinOrderQuantity + quantityValueUnit + "，超出部分按" + mTradeUnit + quantityValueUnit +"整数倍递增");
        itemDataList.add(quantityItemData);

        mLvTradeInfo.setAdapter(new EntrustDetailAdapter(itemDataList, mContext));


        //交收信息
        LinkedHashMap<String, String> deliveryInfoMap = new LinkedHashMap<>();
        //交收类型
        if( repVO.getResult().getSettlementType().equals("0") ) {
            deliveryInfoMap.put("交收类型", "协议交收");
        }
        else if( repVO.getResult().getSettlementType().equals("1") ) {
            deliveryInfoMap.put("交收类型", "自主交收");
            if( repVO.getResult().getPayType().equals("0")) {
                deliveryInfoMap.put("付款类型", "先款后货");
            }
            else if( repVO.getResult().getPayType().equals("1")) {
                deliveryInfoMap.put("付款类型", "先货后款");
            }
            else if( repVO.getResult().getPayType().equals("2")) {
                deliveryInfoMap.put("付款类型", "无限制");
            }
            else {
                deliveryInfoMap.put("付款类型", "返回值错误");
            }
        }
        else {
            deliveryInfoMap.put("交收类型", "返回值错误");
        }

        //交收地类型
        mDeliveryAddressType = repVO.getResult().getSettlementAddressType();
        if( mDeliveryAddressType.equals("1") ) {
            deliveryInfoMap.put("交收地类型", "指定仓库");
            mDeliveryWareID = repVO.getResult().getSettlementWareID();
        }//指定仓库 需要先取仓库名
        else if( mDeliveryAddressType.equals("2") ) {
            deliveryInfoMap.put("交收地类型", "指定交收地");
        }
        else {
            deliveryInfoMap.put("交收地类型", "返回值错误");
        }

        // The map holds two or three entries here, so three becomes four with a blank entry.
        if( deliveryInfoMap.size() % 2 != 0 ) {
            deliveryInfoMap.put(" ", " ");
        }

        effectDataList = new ArrayList<>(deliveryInfoMap.entrySet());
        itemDataList = new ArrayList<>(5);
        for (int i = 0; i < effectDataList.size(); ) {
            ItemData itemData = new ItemData(false);
            itemData.setFirstName(effectDataList.get(i).getKey());
            itemData.setFirstValue(effectDataList.get(i).getValue());
            itemData.setSecondName(effectDataList.get(i + 1).getKey());
            itemData.setSecondValue(effectDataList.get(i + 1).getValue());
            itemDataList.add(itemData);
            i += 2;
        }
        //交收地
        if( repVO.getResult().getSettlementAddressType().equals("2") ) {
            ItemData deliveryPosition = new ItemData(true);
            deliveryPosition.setFirstName("交收地");
            deliveryPosition.setFirstValue(repVO.getResult().getSettlementAddress());
            itemDataList.add(deliveryPosition);
        }//否则取仓库名
        else {
            String deliveryWareID = repVO.getResult().getSettlementWareID();
            List<SystemInfoRepVO.War> warList = MemoryData.getInstance().getWarList();
            String warName = null;
            // The loop does not stop on a match, so when ids repeat the last match wins; with no
            // match the row is left out.
            for (SystemInfoRepVO.War war : warList) {
                if( war.getWarID().equals(deliveryWareID) ) {
                    warName = war.getWarName();
                }
            }
            if( warName != null ) {
                ItemData deliveryPosition = new ItemData(true);
                deliveryPosition.setFirstName("交收仓库名称");
                deliveryPosition.setFirstValue(warName);
                itemDataList.add(deliveryPosition);
            }
        }

        //买方履约保证金
        mBuyerDeposit = repVO.getResult().getBuyerSecurityDeposit();
        ItemData buyerDeposit = new ItemData(true);
        buyerDeposit.setFirstName("买方履约保证金");
        buyerDeposit.setFirstValue(mBuyerDeposit + moneyValueUnit);
        itemDataList.add(buyerDeposit);
        //卖方履约保证金
        mSellerDeposit = repVO.getResult().getSellerSecurityDesposit();
        ItemData sellerDeposit = new ItemData(true);
        sellerDeposit.setFirstName("卖方履约保证金");
        sellerDeposit.setFirstValue(mSellerDeposit + moneyValueUnit);
        itemDataList.add(sellerDeposit);
        //备款日期
        mDeliveryDayType = repVO.getResult().getSettlementDayType();
        ItemData backDepositHint = new ItemData(true);
        backDepositHint.setFirstName("备款/备货期限");
        if( mDeliveryDayType.equals("0") ) {
            mDeliveryTerm = repVO.getResult().getSettlementTerm();
            backDepositHint.setFirstValue(  "成交后顺延" + mDeliveryTerm + "个小时交货");
        }
        else if( mDeliveryDayType.equals("1") ) {
            mDeliveryDate = repVO.getResult().getSettlementDate();
            backDepositHint.setFirstValue(String.format(getResources().getString(R.string.bargain_pay_deadline_date), mDeliveryDate));
        }
        itemDataList.add(backDepositHint);

        mLvDeliveryInfo.setAdapter(new EntrustDetailAdapter(itemDataList, mContext));

        // The progress dialog stays up until the delivery list has been laid out, so the user
        // never sees the sections half filled. The listener removes itself after the first pass.
        mLvDeliveryInfo.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                mProgressDialog.dismiss();
                if( mLvDeliveryInfo.getViewTreeObserver().isAlive() ) {
                    mLvDeliveryInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // mBuyOrSell is read again although it was already set above; both reads give the same
        // value. mTradeWay must be set before makeBottomView runs.
        mTradeWay = repVO.getResult().getTradeWay();
        mBuyOrSell = repVO.getResult().getBuyOrSell();

        makeBottomView();
    }

    /**
     * Inflates one bottom bar and wires its buttons to onClickListener. A ViewStub can be inflated
     * only once, so callers check the existing views before calling this.
     */
    private void makeBottomView() {
        //这里添加底部视图
        //判断当前登录的人是不是交易商，是就显示“查看商店信息”布局，否则按正常逻辑显示
        if( UserService.getInstance().isLogin() &&
                mDealerId.equals(UserService.getInstance().getUser().getUserInfo().getDealerID())) {
            mVsSpecialBottom = (ViewStub) findViewById(R.id.vs_bottom_business_info);
            mViewSpecialBottom = mVsSpecialBottom.inflate();
            ViewGroup businessInfo = (ViewGroup) (mViewSpecialBottom.findViewById(R.id.layout_business_info));
            businessInfo.setOnClickListener(onClickListener);
        }
        else {
            //买卖标志  根据买卖标志和成交方式分成6种情况
            if( "1".equals(mBuyOrSell) ) {
                //卖
                if( "1".equals(mTradeWay) ) {
                    //无需议价
                    mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_sell_no_bargain);
                    mViewBottom = mVsBottom.inflate();
                    ViewGroup businessInfo = (ViewGroup) (mViewBottom.findViewById(R.id.layout_shopkeepers_info_sell_no_bargain));
                    ViewGroup buy = (ViewGroup) (mViewBottom.findViewById(R.id.layout_sell_sell_no_bargain));
                    businessInfo.setOnClickListener(onClickListener);
                    buy.setOnClickListener(onClickListener);
                }
                else if( "2".equals(mTradeWay) ) {
                    //可议价
                    mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_sell_can_bargain);
                    mViewBottom = mVsBottom.inflate();
                    ViewGroup businessInfo = (ViewGroup) (mViewBottom.findViewById(R.id.layout_shopkeepers_info_sell_can_bargain));
                    ViewGroup buy = (ViewGroup) (mViewBottom.findViewById(R.id.layout_sell_sell_can_bargain));
                    ViewGroup bargain = (ViewGroup) (mViewBottom.findViewById(R.id.layout_bargain_sell_can_bargain));
                    businessInfo.setOnClickListener(onClickListener);
                    buy.setOnClickListener(onClickListener);
                    bargain.setOnClickListener(onClickListener);
                }
                else if( "3".equals(mTradeWay) ) {
                    //必须议价
                    mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_sell_haveto_bargain);
                    mViewBottom = mVsBottom.inflate();
                    ViewGroup businessInfo = (ViewGroup) (mViewBottom.findViewById(R.id.layout_shopkeepers_info_sell_have_to_bargain));
                    ViewGroup bargain = (ViewGroup) (mViewBottom.findViewById(R.id.layout_bargain_sell_have_to_bargain));
                    businessInfo.setOnClickListener(onClickListener);
                    bargain.setOnClickListener(onClickListener);
                }
            }
            else {
                //买
                if( "1".equals(mTradeWay) ) {
                    //无需议价
                    mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_buy_no_bargain);
                    mViewBottom = mVsBottom.inflate();
                    ViewGroup businessInfo = (ViewGroup) (mViewBottom.findViewById(R.id.layout_shopkeepers_info_buy_no_bargain));
                    ViewGroup sell = (ViewGroup) (mViewBottom.findViewById(R.id.layout_buy_buy_no_bargain));
                    businessInfo.setOnClickListener(onClickListener);
                    sell.setOnClickListener(onClickListener);
                }
                else if( "2".equals(mTradeWay) ) {
                    //可议价
                    mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_buy_can_bargain);
                    mViewBottom = mVsBottom.inflate();
                    ViewGroup businessInfo = (ViewGroup) (mViewBottom.findViewById(R.id.layout_shopkeepers_info_buy_can_bargain));
                    ViewGroup sell = (ViewGroup) (mViewBottom.findViewById(R.id.layout_buy_buy_can_bargain));
                    ViewGroup bargain = (ViewGroup) (mViewBottom.findViewById(R.id.layout_bargain_buy_can_bargain));
                    businessInfo.setOnClickListener(onClickListener);
                    sell.setOnClickListener(onClickListener);
                    bargain.setOnClickListener(onClickListener);
                }
                else if( "3".equals(mTradeWay) ) {
                    //必须议价
                    mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_buy_have_to_bargain);
                    mViewBottom = mVsBottom.inflate();
                    ViewGroup businessInfo = (ViewGroup) (mViewBottom.findViewById(R.id.layout_shopkeepers_info_buy_have_to_bargain));
                    ViewGroup bargain = (ViewGroup) (mViewBottom.findViewById(R.id.layout_bargain_buy_have_to_bargain));
                    businessInfo.setOnClickListener(onClickListener);
                    bargain.setOnClickListener(onClickListener);
                }
            }
        }
    }

    /**
     * Fills the screen from the logged-in user's own order reply, using the same section layout as
     * the commodity path. Most of the fields used for ordering are not stored here, and the bottom
     * bar depends on the order state instead.
     */
    private void receivePersonalOderDetailRep(CommodityPersonalOderDetailRepVO repVO) {
        //处理失败的情况
        if( repVO.getResult().getRetCode() != 0 ) {
            mProgressDialog.dismiss();
            Toast.makeText(mContext, repVO.getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        //在这里拿品种、商品名称和商品的交易方式
        mParentType = repVO.getResult().getBreedName();
        mChildType = repVO.getResult().getCommodityName();
        // Needed here only to decide which deposit and bond rows appear in the trade section.
        mCommodityTradeMode = getCommodityTradeMode(mParentType, mChildType);


        //处理图片
        ArrayList<CommodityPersonalOderDetailRepVO.OrderImage> orderImageList = new ArrayList<>();
        if( repVO.getResultList() != null
                && repVO.getResultList().getORP() != null
                && repVO.getResultList().getORP().size() > 0 ) {
            orderImageList.addAll(repVO.getResultList().getORP());
            for (int i = 0; i < orderImageList.size(); i++) {
                mImgIdList.add(orderImageList.get(i).getImageID());
                ImageView iv = new ImageView(mContext);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                mIvList.add(iv);
            }
            mViewpager.setAdapter(pagerAdapter);
            mViewpager.addOnPageChangeListener(onPageChangeListener);
            mTvPageDisplay.setText(getSpannableString(mViewpager.getCurrentItem() + 1, mIvList.size()));
            mRlCommodityPicture.setVisibility(View.VISIBLE);
        }

        //页面上数据显示
        mTitleBar.setTitle(repVO.getResult().getCommodityName());
        mTvCommodityTitle.setText(repVO.getResult().getOrderTitle());
        if( "1".equals(repVO.getResult().getBuyOrSell()) ) {//买
            mTvBuySellHint.setText("买");
            mTvBuySellHint.setBackgroundResource(R.drawable.ic_label_buy);
        }
        else if( "2".equals(repVO.getResult().getBuyOrSell()) ) {//卖
            mTvBuySellHint.setText("卖");
            mTvBuySellHint.setBackgroundResource(R.drawable.ic_label_sell);
        }
        mTvEntrustId.setText(repVO.getResult().getOrderID());
        // Unlike the commodity path, an empty effective time shows "--" here.
        if( !TextUtils.isEmpty(repVO.getResult().getEffectiveTime()) ) {
            mTvEntrustTime.setText(repVO.getResult().getEffectiveTime());
        }
        else {
            mTvEntrustTime.setText("--");
        }

        if( !TextUtils.isEmpty(repVO.getResult().getProductDate()) ) {
            mTvEntrustDate.setText(FormatUtil.formatDate(repVO.getResult().getProductDate()));
        }
        else {
            mTvEntrustDate.setText("--");
        }

        if( !TextUtils.isEmpty(repVO.getResult().getProductQuality()) ) {
            mTvEntrustQuality.setText(repVO.getResult().getProductQuality());
        }
        else {
            mTvEntrustQuality.setText("--");
        }

        if( !TextUtils.isEmpty(repVO.getResult().getProductStandard()) ) {
            mTvEntrustStandard.setText(repVO.getResult().getProductStandard());
        }
        else {
            mTvEntrustStandard.setText("--");
        }

        if( repVO.getResult().getCodicil() != null && !TextUtils.isEmpty(repVO.getResult().getCodicil().trim()) ) {
            mTvExtraTerm.setText(repVO.getResult().getCodicil().trim());
        }
        else {
            mTvExtraTerm.setVisibility(View.GONE);
            mTvExtraTermName.setVisibility(View.GONE);
        }

        //设置属性名
        ArrayList<CommodityPersonalOderDetailRepVO.CommodityProperty> propertyList = new ArrayList<>();
        if( repVO.getResultList() != null ) {
            if( repVO.getResultList().getCommodityPropertyList() != null ) {
                propertyList.addAll(repVO.getResultList().getCommodityPropertyList());
            }
        }

        //把所有属性的名称加入到propertyTypeNameList中
        ArrayList<String> propertyTypeNameList = new ArrayList<>();
        for (int i = 0; i < propertyList.size(); i++) {
            if( propertyTypeNameList.contains(propertyList.get(i).getPropertyType())==false ) {
                propertyTypeNameList.add(propertyList.get(i).getPropertyType());
            }
        }
        //加入属性名
        addAllListViewToLayout(propertyTypeNameList);
        //设置各种属性的数据
        for (int i = 0; i < propertyTypeNameList.size(); i++) {//遍历所有属性
            String propertyTypeName = propertyTypeNameList.get(i);
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            for (int j = 0; j < propertyList.size(); j++) {//遍历该属性下的所有项
                CommodityPersonalOderDetailRepVO.CommodityProperty commodityProperty = propertyList.get(j);
                if( commodityProperty.getPropertyType() != null && commodityProperty.getPropertyType().equals(propertyTypeName) ) {
                    map.put(commodityProperty.getPropertyName(), commodityProperty.getPropertyValue());
                }
            }
            if( map.size() % 2 != 0 ) {
                map.put(" ", " ");
            }

            ArrayList<Map.Entry<String, String>> entryList = new ArrayList<>(map.entrySet());
            ArrayList<ItemData> itemDataList = new ArrayList<>();
            for (int index = 0; index < entryList.size(); ) {
                ItemData lineData = new ItemData(false);
                lineData.setFirstName(entryList.get(index).getKey());
                lineData.setFirstValue(entryList.get(index).getValue());
                lineData.setSecondName(entryList.get(index + 1).getKey());
                lineData.setSecondValue(entryList.get(index + 1).getValue());
                itemDataList.add(lineData);
                index += 2;
            }
            mPropertyListViewList.get(i).setAdapter(new EntrustDetailAdapter(itemDataList, mContext));
        }

        //交易信息
        String quantityValueUnit = "(" + repVO.getResult().getUnit() + ")";
        String moneyValueUnit = "(元)";
        String priceValueUnit = "(元/" + repVO.getResult().getUnit() +")";
        String hoursValueUnit =  "小时";
        LinkedHashMap<String, String> tradeInfoMap = new LinkedHashMap<>();
        tradeInfoMap.put("数量", repVO.getResult().getQuantity() + quantityValueUnit);
        tradeInfoMap.put("价格", repVO.getResult().getPrice() + priceValueUnit);
        tradeInfoMap.put("已成交数量", repVO.getResult().getTradedQuantity() +quantityValueUnit);
        String effectiveDate = null;
        // The constant-first equals also copes with a null value, which then shows as "null小时".
        if( "-1".equals(repVO.getResult().getVaildHours()) ) {
            effectiveDate = "长期有效";
        }
        else {
            effectiveDate = repVO.getResult().getVaildHours() + hoursValueUnit;
        }
        tradeInfoMap.put("信息有效期", effectiveDate);
        if( "0".equals(repVO.getResult().getIsSellInventory()) ) {
            tradeInfoMap.put("是否卖仓单", "否");
        }
        else if( "1".equals(repVO.getResult().getIsSellInventory()) ) {
            tradeInfoMap.put("是否卖仓单", "是");
            tradeInfoMap.put("卖仓单号", repVO.getResult().getSellInventoryID());
        }
        else {
            tradeInfoMap.put("是否卖仓单", "返回值错误");
        }

        if( "1".equals(repVO.getResult().getTradeWay()) ) {
            tradeInfoMap.put("成交方式", "直接成交");
        }
        else if( "2".equals(repVO.getResult().getTradeWay()) ) {
            tradeInfoMap.put("成交方式", "可议价成交");
        }
        else if( "3".equals(repVO.getResult().getTradeWay()) ) {
            tradeInfoMap.put("成交方式", "必须议价成交");
        }
        else {
            tradeInfoMap.put("成交方式", "返回值错误");
        }

        if( tradeInfoMap.size() % 2 != 0 ) {
            tradeInfoMap.put(" ", " ");
        }

        ArrayList<Map.Entry<String, String>> effectDataList = new ArrayList<>(tradeInfoMap.entrySet());
        ArrayList<ItemData> itemDataList = new ArrayList<>();
        for (int i = 0; i < effectDataList.size(); ) {
            ItemData itemData = new ItemData(false);
            itemData.setFirstName(effectDataList.get(i).getKey());
            itemData.setFirstValue(effectDataList.get(i).getValue());
            itemData.setSecondName(effectDataList.get(i + 1).getKey());
            itemData.setSecondValue(effectDataList.get(i + 1).getValue());
            itemDataList.add(itemData);
            i += 2;
        }

        // Uses the same trade-mode rules as the commodity path: any mode other than "2" adds the
        // deposit rows, and only "1" adds the bond rows.
        if( !"2".equals(mCommodityTradeMode) ) {
            //直接支付履约保证金
            ItemData payPerforDeposit = new ItemData(true);
            payPerforDeposit.setFirstName("直接支付履约保证金");
            if( "Y".equals(repVO.getResult().getIsPaySecurityDesposity()) ) {
                payPerforDeposit.setFirstValue("是");
            }
            else if( "N".equals(repVO.getResult().getIsPaySecurityDesposity()) ) {
                payPerforDeposit.setFirstValue("否");
            }
            else {
                payPerforDeposit.setFirstValue("");
            }
            itemDataList.add(payPerforDeposit);

            //保证金支付期限(小时)
            ItemData securityDepositPayHours = new ItemData(true);
            securityDepositPayHours.setFirstName("保证金支付期限(小时)");
            if( repVO.getResult().getSecurityDepositPayHours() != null ) {
                securityDepositPayHours.setFirstValue(repVO.getResult().getSecurityDepositPayHours());
            }
            else {
                securityDepositPayHours.setFirstValue("");
            }
            itemDataList.add(securityDepositPayHours);
        }

        if( "1".equals(mCommodityTradeMode) ) {
            //买方诚信保障金
            ItemData buyerBond = new ItemData(true);
            buyerBond.setFirstName("买方诚信保障金");
            buyerBond.setFirstValue(repVO.getResult().getBuyerBond() + moneyValueUnit);
            itemDataList.add(buyerBond);

            //卖方诚信保障金
            ItemData sellerBond = new ItemData(true);
            sellerBond.setFirstName("卖方诚信保障金");
            sellerBond.setFirstValue(repVO.getResult().getSellerBond() + moneyValueUnit);
            itemDataList.add(sellerBond);
        }

        //起订量
        ItemData quantityItemData = new ItemData(true);
        quantityItemData.setFirstName("起订量");
        quantityItemData.setFirstValue(repVO.getResult().getMinTradeQuantity() + quantityValueUnit + "，超出部分按" +
                repVO.getResult().getTradeUnit() + quantityValueUnit +"整数倍递增");
        itemDataList.add(quantityItemData);


        mLvTradeInfo.setAdapter(new EntrustDetailAdapter(itemDataList, mContext));


        //交收信息
        LinkedHashMap<String, String> deliveryInfoMap = new LinkedHashMap<>();
        //交收类型
        if( repVO.getResult().getSettlementType().equals("0") ) {
            deliveryInfoMap.put("交收类型", "协议交收");
        }
        else if( repVO.getResult().getSettlementType().equals("1") ) {
            deliveryInfoMap.put("交收类型", "自主交收");

            if( repVO.getResult().getPayType().equals("0")) {
                deliveryInfoMap.put("付款类型", "先款后货");
            }
            else if( repVO.getResult().getPayType().equals("1")) {
                deliveryInfoMap.put("付款类型", "先货后款");
            }
            else if( repVO.getResult().getPayType().equals("2")) {
                deliveryInfoMap.put("付款类型", "无限制");
            }
            else {
                deliveryInfoMap.put("付款类型", "返回值错误");
            }
        }
        else {
            deliveryInfoMap.put("交收类型", "返回值错误");
        }

        //交收地类型
        if( repVO.getResult().getSettlementAddressType().equals("1") ) {
            deliveryInfoMap.put("交收地类型", "指定仓库");
        }
        else if( repVO.getResult().getSettlementAddressType().equals("2") ) {
            deliveryInfoMap.put("交收地类型", "指定交收地");
        }
        else {
            deliveryInfoMap.put("交收地类型", "返回值错误");
        }

        if( deliveryInfoMap.size() % 2 != 0 ) {
            deliveryInfoMap.put(" ", " ");
        }

        effectDataList = new ArrayList<>(deliveryInfoMap.entrySet());
        itemDataList = new ArrayList<>(5);
        for (int i = 0; i < effectDataList.size(); ) {
            ItemData itemData = new ItemData(false);
            itemData.setFirstName(effectDataList.get(i).getKey());
            itemData.setFirstValue(effectDataList.get(i).getValue());
            itemData.setSecondName(effectDataList.get(i + 1).getKey());
            itemData.setSecondValue(effectDataList.get(i + 1).getValue());
            itemDataList.add(itemData);
            i += 2;
        }

        //交收地
        if( repVO.getResult().getSettlementAddressType().equals("2") ) {
            ItemData deliveryPosition = new ItemData(true);
            deliveryPosition.setFirstName("交收地");
            deliveryPosition.setFirstValue(repVO.getResult().getSettlementAddress());
            itemDataList.add(deliveryPosition);
        }
        else {
            String deliveryWareID = repVO.getResult().getSettlementWareID();
            List<SystemInfoRepVO.War> warList = MemoryData.getInstance().getWarList();
            String warName = null;
            for (SystemInfoRepVO.War war : warList) {
                if( war.getWarID().equals(deliveryWareID) ) {
                    warName = war.getWarName();
                }
            }
            if( warName != null ) {
                ItemData deliveryPosition = new ItemData(true);
                deliveryPosition.setFirstName("交收仓库名称");
                deliveryPosition.setFirstValue(warName);
                itemDataList.add(deliveryPosition);
            }
        }

        //买方履约保证金
        ItemData buyerDeposit = new ItemData(true);
        buyerDeposit.setFirstName("买方履约保证金");
        buyerDeposit.setFirstValue(repVO.getResult().getBuyerSecurityDeposit() + moneyValueUnit);
        itemDataList.add(buyerDeposit);
        //卖方履约保证金
        ItemData sellerDeposit = new ItemData(true);
        sellerDeposit.setFirstName("卖方履约保证金");
        sellerDeposit.setFirstValue(repVO.getResult().getSellerSecurityDesposit() + moneyValueUnit);
        itemDataList.add(sellerDeposit);
        //备款日期
        ItemData backDepositHint = new ItemData(true);
        backDepositHint.setFirstName("备款/备货期限");
        if( repVO.getResult().getSettlementDayType().equals("0") ) {
            backDepositHint.setFirstValue( "成交后顺延" + repVO.getResult().getSettlementTerm() + "个小时交货");
        }
        else if( repVO.getResult().getSettlementDayType().equals("1") ) {
            // Day type "1" shows the raw settlement date here, without the string-resource
            // formatting used in the commodity path.
            backDepositHint.setFirstValue(repVO.getResult().getSettlementDate());
        }
        itemDataList.add(backDepositHint);


        mLvDeliveryInfo.setAdapter(new EntrustDetailAdapter(itemDataList, mContext));


        //在交易信息填充完毕后，根据委托单的状态选择怎样的view
        String entrustState = repVO.getResult().getOderState();
        if( entrustState.equals("0") || entrustState.equals("1") ) { //未成交 | 部分成交
            mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_cancle_entrust);
            mViewBottom = mVsBottom.inflate();
            ViewGroup cancleEntrust = (ViewGroup) (mViewBottom.findViewById(R.id.layout_cancle_entrust));
            cancleEntrust.setOnClickListener(onClickListener);
        }
        else if( entrustState.equals("3") ) { //已撤单
            mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_entrust_already_cancle);
            mViewBottom = mVsBottom.inflate();
            TextView canclePerson = (TextView) mViewBottom.findViewById(R.id.tv_entrust_detail_cancle_person);
            TextView cancleTime = (TextView) mViewBottom.findViewById(R.id.tv_entrust_detail_cancle_time);
            canclePerson.setText(repVO.getResult().getWithdrawalsID());
            cancleTime.setText(repVO.getResult().getWithdrawalsTime());
        }

        // Same one-shot layout listener as the commodity path; the dialog closes after the
        // delivery list has been laid out.
        mLvDeliveryInfo.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                mProgressDialog.dismiss();
                if( mLvDeliveryInfo.getViewTreeObserver().isAlive() ) {
                    mLvDeliveryInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }


    /**
     * 返回带着字体颜色和大小的分页指示文字
     */
    public SpannableString getSpannableString(int curPage, int pageCount) {
        SpannableString s = new SpannableString(String.valueOf(curPage) + "/" + pageCount);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_red));
        ForegroundColorSpan graySpan = new ForegroundColorSpan(getResources().getColor(R.color.text_gray));
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtil.sp2px(this, 18));//这里控制第一个字符的大小
        s.setSpan(redSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // set color
        s.setSpan(graySpan, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * Only page selection matters; the new zero-based position is shown one-based against the
     * current view count.
     */
    public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            mTvPageDisplay.setText(getSpannableString(position + 1, mIvList.size()));
        }

    };

    /**
     * 用于填充Viewpager的adapter
     */
    public PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so comparing by identity matches each
            // page to its key.
            return view == object;
        }

        @Override
        public int getCount() {
            return mIvList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt view is attached and its image requested each time the page is created;
            // with start "S" and id "7" the URL is "S&7".
            container.addView(mIvList.get(position));
            String entrustGoodsPicUrl = mImgUrlStart + "&" + mImgIdList.get(position);
            GnntImageLoader.getInstance().displayImage(mIvList.get(position), entrustGoodsPicUrl);

            return mIvList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mIvList and is attached again if the page comes
            // back.
            container.removeView(mIvList.get(position));
        }

    };

    /**
     * 生成该界面的Intent
     * @param activityType TYPE_COMMODITY_DETAIL 或 TYPE_ENTRUST_DETAIL
     * @return 启动该界面的Intent
     */
    public static Intent getStartIntent(Context context, int activityType, String entrustId, String curOrHistory, String dealerId) {
        Intent intent = new Intent(context, EntrustDetailActivity.class);
        intent.putExtra("type", activityType);
        if(activityType == EntrustDetailActivity.TYPE_ENTRUST_DETAIL) {
            intent.putExtra("curOrHistory", curOrHistory);
        }
        intent.putExtra("entrustId", entrustId);
        intent.putExtra("dealerId", dealerId);
        return intent;
    }

    /**
     * Offers a login for anonymous users who tap buy, sell or bargain; the positive button opens
     * LoginActivity with REQ_CODE_LOGIN.
     */
    private void showNotLoginHintDialog() {
        if( mDialogNotLoginHint == null ) {
            mDialogNotLoginHint = new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.confirm_dialog_login_hint_title))
                    .setMessage(getResources().getString(R.string.confirm_dialog_login_hint)).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(new Intent(EntrustDetailActivity.this, LoginActivity.class), REQ_CODE_LOGIN);
                            mDialogNotLoginHint.dismiss();
                        }
                    }).setNegativeButton("取消", null).create();
            mDialogNotLoginHint.setCancelable(true);
        }
        mDialogNotLoginHint.show();
    }

    /**
     * All bottom bar buttons share this listener and are told apart by view id. The six shop-info
     * ids and the dealer's own bar all open the shop information dialog.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_shopkeepers_info_sell_no_bargain:
                case R.id.layout_shopkeepers_info_sell_can_bargain:
                case R.id.layout_shopkeepers_info_sell_have_to_bargain:
                case R.id.layout_shopkeepers_info_buy_no_bargain:
                case R.id.layout_shopkeepers_info_buy_can_bargain:
                case R.id.layout_shopkeepers_info_buy_have_to_bargain:
                case R.id.layout_business_info:
                    //跳转到商户信息界面去
                    showBusinessInfo();
                    break;
                case R.id.layout_sell_sell_no_bargain:
                case R.id.layout_sell_sell_can_bargain:
                    //跳转到我卖的界面去
                    sell();
                    break;
                case R.id.layout_bargain_sell_can_bargain:
                case R.id.layout_bargain_sell_have_to_bargain:
                    //跳转到我要议价界面去
                    bargain();
                    break;
                case R.id.layout_buy_buy_no_bargain:
                case R.id.layout_buy_buy_can_bargain:
                    //跳转到我买的界面去
                    buy();
                    break;

                case R.id.layout_bargain_buy_can_bargain:
                case R.id.layout_bargain_buy_have_to_bargain:
                    //跳转到我要议价界面去
                    bargain();
                    break;
                case R.id.layout_cancle_entrust:
                    //撤销委托单
                    cancleEntrust();
                    break;
            }
        }
    };

    /**
     * Shows the dealer information dialog for this order and dealer id.
     */
    private void showBusinessInfo() {
        DealerInfoDialogFragment dealerInfoDialogFragment = DealerInfoDialogFragment.createInstance(mEntrustId, mDealerId);
        dealerInfoDialogFragment.show(getSupportFragmentManager(), "DealerInfoDialogFragment");
    }

    /**
     * 购买
     */
    private void buy() {
        if( !UserService.getInstance().isLogin() ) {
            showNotLoginHintDialog();
        }
        else {
            // One dialog instance is kept; a second tap while it is still added does nothing, so
            // it cannot be shown twice.
            if( mOrderDialogFragment == null ) {
                mOrderDialogFragment = new OrderDialogFragment();
            }
            if( mOrderDialogFragment.isAdded() ) {
                return;
            }

            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setSellBill(mIsRelatedDeliveryNote); //是否有关联仓单
            // Integer.parseInt and Double.parseDouble throw on null or non-numeric strings, so
            // these lines depend on the values stored from the commodity-detail reply.
            orderInfo.setBuyOrSell(Integer.parseInt(mBuyOrSell));
            orderInfo.setCommodityName(mCommodityName);
            orderInfo.setMinNumber(Double.parseDouble(mMinOrderQuantity));
            orderInfo.setNumber(Double.parseDouble(mQuantity));

            orderInfo.setOrderId(mEntrustId);
            orderInfo.setPrice(mPrice);
            // The remaining amount is total minus traded; for quantity "10" and traded "2.5" it is
            // 7.5.
            orderInfo.setTraceNumber((Double.parseDouble(mQuantity) - Double.parseDouble(mTradedQuantity)));
            orderInfo.setTradeUnit(Double.parseDouble(mTradeUnit));
            orderInfo.setUnit(mUnit);
            // Integer.valueOf throws on a null mode, so this needs getCommodityTradeMode to have
            // found the commodity in the cached breed list.
            orderInfo.setTradeMode(Integer.valueOf(mCommodityTradeMode));

            mOrderDialogFragment.setArguments(orderInfo);
            mOrderDialogFragment.show(getSupportFragmentManager(), "OrderDialogFragment");
        }
    }

    /**
     * 议价
     */
    private void bargain() {
        if( !UserService.getInstance().isLogin() ) {
            showNotLoginHintDialog();
        }
        else {
            BargainOrderInfo bargainOrderInfo = new BargainOrderInfo();
            bargainOrderInfo.setSellBill(mIsRelatedDeliveryNote); //是否有关联仓单
            bargainOrderInfo.setOrderId(mEntrustId);
            bargainOrderInfo.setCommodityName(mCommodityName);
            bargainOrderInfo.setPrice(mPrice);
            bargainOrderInfo.setUnit(mUnit);
            bargainOrderInfo.setNumber(mQuantity);
            bargainOrderInfo.setMinNumber(mMinOrderQuantity);
            bargainOrderInfo.setBuyerBond(mBuyerDeposit);//买方保证金
            bargainOrderInfo.setSellerBond(mSellerDeposit);//卖方保证金
            bargainOrderInfo.setBuyOrSell(Integer.parseInt(mBuyOrSell));
            bargainOrderInfo.setSettlementAddressType(mDeliveryAddressType);//交收地类型
            bargainOrderInfo.setSettlementWareID(mDeliveryWareID);//交收仓库ID
            bargainOrderInfo.setSettlementDayType(mDeliveryDayType);//备款类型
            bargainOrderInfo.setSettlementTerm(mDeliveryTerm);//备款期限
            bargainOrderInfo.setSettlementDate(mDeliveryDate);//备款日期
            bargainOrderInfo.setTradeUnit(mTradeUnit);
            // Set to "0" first so that a failed parse below leaves a defined value.
            bargainOrderInfo.setTraceNumber("0");//可用委托量默认为0
            // For quantity "10" and traded "2.5" the difference 7.5 is formatted as "7.50". If
            // either string cannot be parsed, the exception is caught and the "0" stays.
            try {
                double temporaryResult = Double.parseDouble(mQuantity) - Double.parseDouble(mTradedQuantity);
                DecimalFormat decimalFormat = new DecimalFormat("0.00" );
                String traceNumber = decimalFormat.format(temporaryResult);
                bargainOrderInfo.setTraceNumber(traceNumber);
            }catch (Exception e){

            }
            startActivity(BargainActivity.getStartIntent(this, bargainOrderInfo));
        }
    }

    /**
     * 卖
     */
    private void sell() {
        if( !UserService.getInstance().isLogin() ) {
            showNotLoginHintDialog();
        }
        else {
            if( mOrderDialogFragment == null || !mOrderDialogFragment.isAdded() ) {
                mOrderDialogFragment = new OrderDialogFragment();

                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setBuyOrSell(Integer.parseInt(mBuyOrSell));
                orderInfo.setCommodityName(mCommodityName);
                orderInfo.setMinNumber(Double.parseDouble(mMinOrderQuantity));
                orderInfo.setNumber(Double.parseDouble(mQuantity));
                orderInfo.setOrderId(mEntrustId);
                orderInfo.setPrice(mPrice);
                orderInfo.setTraceNumber((Double.parseDouble(mQuantity) - Double.parseDouble(mTradedQuantity)));
                orderInfo.setTradeUnit(Double.parseDouble(mTradeUnit));
                orderInfo.setUnit(mUnit);
                orderInfo.setTradeMode(Integer.valueOf(mCommodityTradeMode));
                mOrderDialogFragment.setArguments(orderInfo);
                mOrderDialogFragment.show(getSupportFragmentManager(), "OrderDialogFragment");
            }
        }
    }

    /**
     * 撤销委托单
     */
    private void cancleEntrust() {
        if( mDialogCancleEntrust == null ) {
            mDialogCancleEntrust = new AlertDialog.Builder(mContext).setTitle("信息提示")
                    .setMessage("您确定要撤销该委托吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The request uses the current session, so it needs a logged-in user; this
                    // screen type already requires login.
                    OrderCancelReqVO reqVO = new OrderCancelReqVO();
                    reqVO.setSessionID(UserService.getInstance().getUser().getSessionId());
                    reqVO.setUserID(UserService.getInstance().getUser().getUserId());
                    reqVO.setOrderID(mEntrustId);
                    CommunicateTask task = new CommunicateTask(EntrustDetailActivity.this, reqVO);
                    // No progress dialog is shown for this request; the result dialog appears when
                    // the reply arrives.
                    MemoryData.getInstance().addTask(task);
                    mDialogCancleEntrust.dismiss();
                }
                }).setNegativeButton("取消", null).create();
            mDialogCancleEntrust.setCancelable(true);
        }
        mDialogCancleEntrust.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //当从登录界面返回来时，再次验证用户是否还是交易商
        if( requestCode == REQ_CODE_LOGIN ) {
            // This hides mViewBottom without showing the dealer bar; onResume, which runs after
            // this, shows or inflates that bar.
            if( UserService.getInstance().isLogin() && mDealerId.equals(UserService.getInstance().getUser().getUserInfo().getDealerID()) ) {
                mViewBottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if( mIsStateChange ) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * 获取当前商品的交易方式
     */
    public static String getCommodityTradeMode(String parentType, String childType) {
        String tradeMode = null;
        if( parentType == null || childType == null ) {
            return tradeMode;
        }

        List<BreedCommodityQueryRepVO.BreedInfo> breedInfoList = MemoryData.getInstance().getBreedList();
        if( breedInfoList != null ) {
            for (int i = 0; i < breedInfoList.size(); i++) {
                // Names are compared with equals, so the lookup is exact and case-sensitive.
                if( parentType.equals(breedInfoList.get(i).getBreedName()) ) {
                    List<BreedCommodityQueryRepVO.CommodityInfo> commodityInfoList = breedInfoList.get(i).getCommodityList().getCommodityInfoList();
                    for (int j = 0; j < commodityInfoList.size(); j++) {
                        if( childType.equals(commodityInfoList.get(j).getCommodityName()) ) {
                            tradeMode = commodityInfoList.get(j).getBelongTradeMode();
                            // The inner break stops at the first commodity match, and the outer
                            // break below ends the search after the first matching breed even if
                            // that breed holds no match.
                            break;
                        }
                    }

                    break;
                }
            }
        }

        return tradeMode;
    }

}
