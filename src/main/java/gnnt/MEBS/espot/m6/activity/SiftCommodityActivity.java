/*
 * Filter for the listing tabs, started by HomeFragment for a result. The current filter comes in
 * as extras and the chosen one goes back with RESULT_OK under the same names: BREEDID and
 * COMMODITYID ("" for all, picked in CommodityPickerDialogFragment), LOWESTPRICE and HIGHESTPRICE,
 * TRADEMODE (short, 0 for all), DELIVERYTYPE (short, 3 for all) and PROPERTIES ("name:value;..."
 * without empty values). The properties of the chosen breed and commodity come from the
 * MemoryData cache, keyed "breedId_commodityId", or from a commodity_prop_query.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.CommodityPropertyListAdapter;
import gnnt.MEBS.espot.m6.fragment.CommodityPickerDialogFragment;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.StateUtil;
import gnnt.MEBS.espot.m6.view.NoScrollListView;
import gnnt.MEBS.espot.m6.vo.request.CommodityPropertyQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPropertyQueryRepVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品筛选
 */
public class SiftCommodityActivity extends BaseActivity {

    /**
     * Views and state fill in onCreate: initView wires the views and listeners, then initData
     * loads the incoming filter into them.
     */
    private TitleBar mTitleBar;
    private TextView mTvCommodityType;//商品分类
    private EditText mEtLowestPrice;//最低价
    private EditText mEtHighestPrice;//最高价
    private RadioGroup mRgTradeMode;//交易模式
    private RadioGroup mRgDeliveryType;//交收方式
    private NoScrollListView mLvProperty;//商品属性
    private CommodityPropertyListAdapter mPropertyAdapter;

    /**
     * An empty string means all breeds or all commodities. Both IDs start empty and are only
     * replaced by non-null extras, so they are never null.
     */
    private String mBreedID = "";
    private String mCommodityID = "";
    /**
     * 已选的属性：品种属性名称 -> 属性值
     */
    private Map<String, String> mPropertyMap = new LinkedHashMap<>();

    /**
     * One listener serves the commodity row, reset and confirm, switching on the clicked view's
     * id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_commodity_type:
                    CommodityPickerDialogFragment pickerDialogFragment = new CommodityPickerDialogFragment();
                    pickerDialogFragment.setOnCommoditySelectedListener(onCommoditySelectedListener);
                    // Passes the current breed and commodity so the picker can open on them.
                    pickerDialogFragment.show(getSupportFragmentManager(), mBreedID, mCommodityID, true);
                    break;
                case R.id.tv_reset:
                    reset();
                    break;
                case R.id.tv_confirm:
                    confirm();
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Reached when a breed and commodity are picked in the dialog.
     */
    private CommodityPickerDialogFragment.OnCommoditySelectedListener onCommoditySelectedListener = new
            CommodityPickerDialogFragment.OnCommoditySelectedListener() {
        @Override
        public void onCommoditySelected(String breedName, String breedId, String commodityName, String commodityId) {
            // 属性随品种商品而定，换了品种商品时清空已选的属性
            if (!TextUtils.equals(mBreedID, breedId) || !TextUtils.equals(mCommodityID, commodityId)) {
                mBreedID = breedId;
                mCommodityID = commodityId;
                mPropertyMap.clear();
                showCommodityType();
                loadProperties();
            }
        }
    };

    /**
     * Shared by the trade mode and delivery type groups, so every check change, including those
     * made by initData and reset, restyles the group that changed.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            refreshRadioGroup(group);
        }
    };

    /**
     * This map is the only place chosen properties are kept; confirm builds PROPERTIES from it.
     */
    private CommodityPropertyListAdapter.OnItemClickListener onPropertyClickListener = new
            CommodityPropertyListAdapter.OnItemClickListener() {
        @Override
        public void onClick(String breedPropertyName, String propertyName) {
            // 选“全部”或输入为空时不按该属性筛选
            if (TextUtils.isEmpty(propertyName)) {
                // Removing instead of storing an empty value keeps "name:" entries out of the
                // result string.
                mPropertyMap.remove(breedPropertyName);
            } else {
                mPropertyMap.put(breedPropertyName, propertyName);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initData: the check-change listeners are only in place once
        // initView has run, so the starting buttons chosen in initData get their styles.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sift_commodity);
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar_sift);
        mTvCommodityType = (TextView) findViewById(R.id.tv_commodity_type);
        mEtLowestPrice = (EditText) findViewById(R.id.et_lowest_price);
        mEtHighestPrice = (EditText) findViewById(R.id.et_highest_price);
        mRgTradeMode = (RadioGroup) findViewById(R.id.rg_trade_mode);
        mRgDeliveryType = (RadioGroup) findViewById(R.id.rg_delivery_type);
        // Only the specific options get labels from StateUtil here. The "all" buttons keep their
        // text from the layout.
        RadioButton rbTradeMode1 = (RadioButton) findViewById(R.id.rb_trade_mode_1);
        RadioButton rbTradeMode2 = (RadioButton) findViewById(R.id.rb_trade_mode_2);
        RadioButton rbDeliveryType0 = (RadioButton) findViewById(R.id.rb_delivery_type_0);
        RadioButton rbDeliveryType1 = (RadioButton) findViewById(R.id.rb_delivery_type_1);

        // Trade modes 1 and 2 and delivery types 0 and 1 are the same codes that initData reads
        // and confirm writes back.
        rbTradeMode1.setText(StateUtil.getValueByID(StateUtil.BREED_TRADE_MODES, 1));
        rbTradeMode2.setText(StateUtil.getValueByID(StateUtil.BREED_TRADE_MODES, 2));
        rbDeliveryType0.setText(StateUtil.getValueByID(StateUtil.DELIVERY_TYPES, 0));
        rbDeliveryType1.setText(StateUtil.getValueByID(StateUtil.DELIVERY_TYPES, 1));

        // NoScrollListView只有代码中使用的构造方法，与EntrustDetailActivity一样在代码中创建
        mLvProperty = new NoScrollListView(mContext);
        mLvProperty.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        mLvProperty.setDivider(ContextCompat.getDrawable(mContext, R.color.divider));
        mLvProperty.setDividerHeight(1);
        mLvProperty.setSelector(ContextCompat.getDrawable(mContext, R.color.transparent));
        mLvProperty.setFocusable(false);
        ((LinearLayout) findViewById(R.id.ll_property)).addView(mLvProperty);

        // The adapter is given the same map that initData and the listeners change, as the default
        // selection.
        mPropertyAdapter = new CommodityPropertyListAdapter(mContext);
        mPropertyAdapter.setDefaultProperty(mPropertyMap);
        mPropertyAdapter.setOnItemClickListener(onPropertyClickListener);
        mLvProperty.setAdapter(mPropertyAdapter);

        mTitleBar.setOnLeftButtonClickListener(onBackClickListener);
        findViewById(R.id.ll_commodity_type).setOnClickListener(onClickListener);
        findViewById(R.id.tv_reset).setOnClickListener(onClickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(onClickListener);
        mRgTradeMode.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgDeliveryType.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * 显示传入的筛选条件
     */
    private void initData() {
        Intent intent = getIntent();
        // A missing extra keeps the empty default rather than storing null, which
        // showCommodityType and loadProperties rely on.
        if (intent.getStringExtra("BREEDID") != null) {
            mBreedID = intent.getStringExtra("BREEDID");
        }
        if (intent.getStringExtra("COMMODITYID") != null) {
            mCommodityID = intent.getStringExtra("COMMODITYID");
        }
        mEtLowestPrice.setText(intent.getStringExtra("LOWESTPRICE"));
        mEtHighestPrice.setText(intent.getStringExtra("HIGHESTPRICE"));

        // Any code other than 1 or 2, including a missing extra, shows "all" (0). Delivery type
        // works the same way with 0 and 1, defaulting to "all" (3).
        short tradeMode = intent.getShortExtra("TRADEMODE", (short) 0);
        if (tradeMode == 1) {
            mRgTradeMode.check(R.id.rb_trade_mode_1);
        } else if (tradeMode == 2) {
            mRgTradeMode.check(R.id.rb_trade_mode_2);
        } else {
            mRgTradeMode.check(R.id.rb_trade_mode_all);
        }
        short deliveryType = intent.getShortExtra("DELIVERYTYPE", (short) 3);
        if (deliveryType == 0) {
            mRgDeliveryType.check(R.id.rb_delivery_type_0);
        } else if (deliveryType == 1) {
            mRgDeliveryType.check(R.id.rb_delivery_type_1);
        } else {
            mRgDeliveryType.check(R.id.rb_delivery_type_all);
        }

        // 属性格式为"名称:值;名称:值"
        String properties = intent.getStringExtra("PROPERTIES");
        // Example: "颜色:红;产地:山东" gives 颜色→红 and 产地→山东. A segment such as "a:b:c" or one without a
        // colon is skipped. A repeated name keeps its last value but its first position.
        if (!TextUtils.isEmpty(properties)) {
            String[] propertyValues = properties.split(";");
            for (int i = 0; i < propertyValues.length; i++) {
                String[] propertyValue = propertyValues[i].split(":");
                if (propertyValue.length == 2) {
                    mPropertyMap.put(propertyValue[0], propertyValue[1]);
                }
            }
        }

        // The commodity is shown before its properties are loaded; both depend only on mBreedID
        // and mCommodityID.
        showCommodityType();
        loadProperties();
    }

    /**
     * 显示所选的品种商品，如“品种-商品”
     */
    private void showCommodityType() {
        // No breed info for the ID, as with the empty "all" breed, shows "all" and leaves out the
        // commodity.
        BreedCommodityQueryRepVO.BreedInfo breedInfo = MemoryData.getInstance().getBreedInfo(mBreedID);
        if (breedInfo == null) {
            mTvCommodityType.setText(R.string.sift_all);
            return;
        }
        String commodityName = null;
        // The commodity name is looked up in the breed's own list. If the commodity ID is empty,
        // or the ID is not in the list, only the breed name is shown.
        if (!TextUtils.isEmpty(mCommodityID) && breedInfo.getCommodityList() != null
                && breedInfo.getCommodityList().getCommodityInfoList() != null) {
            for (BreedCommodityQueryRepVO.CommodityInfo commodityInfo : breedInfo.getCommodityList().getCommodityInfoList()) {
                if (mCommodityID.equals(commodityInfo.getCommodityID())) {
                    commodityName = commodityInfo.getCommodityName();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(commodityName)) {
            mTvCommodityType.setText(breedInfo.getBreedName());
        } else {
            mTvCommodityType.setText(breedInfo.getBreedName() + "-" + commodityName);
        }
    }

    /**
     * 显示所选品种商品的属性，缓存中没有时查询；品种或商品为“全部”时没有属性
     */
    private void loadProperties() {
        // Properties exist only for one breed and one commodity. If either is "all", the list is
        // emptied and nothing is queried.
        if (TextUtils.isEmpty(mBreedID) || TextUtils.isEmpty(mCommodityID)) {
            mPropertyAdapter.setDataList(null);
            return;
        }
        // Cache key example: breed "12", commodity "3" gives "12_3"; replies are stored under the
        // same key in onReceiveRep.
        List<CommodityPropertyQueryRepVO.CommodityProperty> propertyList = MemoryData.getInstance()
                .getCommodityPropertyMap().get(mBreedID + "_" + mCommodityID);
        if (propertyList != null) {
            mPropertyAdapter.setDataList(propertyList);
        } else {
            // The list is emptied before the query, so properties of the former commodity are not
            // shown while waiting.
            mPropertyAdapter.setDataList(null);
            CommodityPropertyQueryReqVO reqVO = new CommodityPropertyQueryReqVO();
            reqVO.setBreedID(mBreedID);
            reqVO.setCommodityID(mCommodityID);
            CommunicateTask task = new CommunicateTask(this, reqVO);
            task.setDialogType(1);
            MemoryData.getInstance().addTask(task);
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Only the property query is answered here. A failure shows the server's message and
        // leaves the list empty and uncached, so choosing the same pair again queries once more.
        if (repVO instanceof CommodityPropertyQueryRepVO) {
            CommodityPropertyQueryRepVO propertyQueryRepVO = (CommodityPropertyQueryRepVO) repVO;
            if (propertyQueryRepVO.getResult().getRetCode() == 0) {
                // A successful reply without properties is cached as an empty list, so later picks
                // of that pair are not queried again.
                List<CommodityPropertyQueryRepVO.CommodityProperty> propertyList = new ArrayList<>();
                if (propertyQueryRepVO.getResultList() != null && propertyQueryRepVO.getResultList().getCommodityPropertyList() != null) {
                    propertyList = propertyQueryRepVO.getResultList().getCommodityPropertyList();
                }
                // 按"品种ID_商品ID"缓存，再选同一品种商品时不再查询
                MemoryData.getInstance().getCommodityPropertyMap().put(mBreedID + "_" + mCommodityID, propertyList);
                mPropertyAdapter.setDataList(propertyList);
            } else {
                Toast.makeText(mContext, propertyQueryRepVO.getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 选中项为蓝色边框，其余为灰色边框，与属性选项相同
     */
    private void refreshRadioGroup(RadioGroup group) {
        // Every child of the group is cast to RadioButton, so the layout groups must hold radio
        // buttons only.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) group.getChildAt(i);
            if (radioButton.isChecked()) {
                radioButton.setTextColor(ContextCompat.getColor(mContext, R.color.theme));
                radioButton.setBackgroundResource(R.drawable.ic_radio_checked);
            } else {
                radioButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                radioButton.setBackgroundResource(R.drawable.selector_corner_gray);
            }
        }
    }

    /**
     * 重置为不筛选
     */
    private void reset() {
        // Resets state first and then the views. The IDs are emptied before showCommodityType and
        // loadProperties, which shows "all" and clears the property list. Checking the "all"
        // buttons restyles both groups through the listener.
        mBreedID = "";
        mCommodityID = "";
        mPropertyMap.clear();
        showCommodityType();
        loadProperties();
        mEtLowestPrice.setText("");
        mEtHighestPrice.setText("");
        mRgTradeMode.check(R.id.rb_trade_mode_all);
        mRgDeliveryType.check(R.id.rb_delivery_type_all);
    }

    /**
     * 确定，返回筛选条件
     */
    private void confirm() {
        // The codes match those read in initData: trade mode 0 means all, 1 or 2 is that mode;
        // delivery 3 means all, 0 or 1 is that type.
        short tradeMode = 0;
        if (mRgTradeMode.getCheckedRadioButtonId() == R.id.rb_trade_mode_1) {
            tradeMode = 1;
        } else if (mRgTradeMode.getCheckedRadioButtonId() == R.id.rb_trade_mode_2) {
            tradeMode = 2;
        }
        short deliveryType = 3;
        if (mRgDeliveryType.getCheckedRadioButtonId() == R.id.rb_delivery_type_0) {
            deliveryType = 0;
        } else if (mRgDeliveryType.getCheckedRadioButtonId() == R.id.rb_delivery_type_1) {
            deliveryType = 1;
        }
        // mPropertyMap中没有空值(见onPropertyClickListener)，HomeFragment按"名称:值"拆分
        StringBuilder properties = new StringBuilder();
        // LinkedHashMap keeps insertion order, so names come out in the order they were first
        // chosen or read. Example: {颜色→红, 产地→山东} gives "颜色:红;产地:山东", and an empty map gives "".
        for (Map.Entry<String, String> entry : mPropertyMap.entrySet()) {
            if (properties.length() > 0) {
                properties.append(";");
            }
            properties.append(entry.getKey()).append(":").append(entry.getValue());
        }

        Intent intent = new Intent();
        // The extras are put under the same names initData reads. Trade mode and delivery type
        // stay short so the next getShortExtra finds them.
        intent.putExtra("BREEDID", mBreedID);
        intent.putExtra("COMMODITYID", mCommodityID);
        // Prices are only trimmed, not checked here; an empty string means no bound.
        intent.putExtra("LOWESTPRICE", mEtLowestPrice.getText().toString().trim());
        intent.putExtra("HIGHESTPRICE", mEtHighestPrice.getText().toString().trim());
        intent.putExtra("TRADEMODE", tradeMode);
        intent.putExtra("DELIVERYTYPE", deliveryType);
        intent.putExtra("PROPERTIES", properties.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns false, so the filter does not call for a logged-in user.
     */
    @Override
    public boolean isNeedUserLogin() {
        return false;
    }
}
