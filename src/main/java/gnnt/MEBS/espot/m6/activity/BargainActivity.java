/*
 * Lets a logged-in user submit a counter-offer on an existing entrust order by editing its price,
 * quantity, delivery warehouse, payment deadline (a number of hours or a fixed date) and the buyer
 * and seller bonds. The order arrives in one of two ways: as a parcel in the start intent, or
 * fetched by entrust ID through a CommunicateTask whose reply comes back in onReceiveRep. Either
 * way, initViewData fills the form from mOrderInfo, which every later check reads as the baseline.
 * Focus-loss listeners validate each field and rescale both bonds by the ratio of the new total
 * amount to the original one. The submit button reruns every check, and only when all of them pass
 * does requestBargain send a BargainReqVO, whose reply also lands in onReceiveRep.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.PickerDialogFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.EmojiFilter;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.espot.m6.util.NumberValid;
import gnnt.MEBS.espot.m6.vo.BargainOrderInfo;
import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.BargainReqVO;
import gnnt.MEBS.espot.m6.vo.request.SubOrderInfoReqVO;
import gnnt.MEBS.espot.m6.vo.response.BargainRepVO;
import gnnt.MEBS.espot.m6.vo.response.SubOrderInfoRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 议价申请
 *
 */
public class BargainActivity extends BaseActivity {

    /**
     * Tag used for the error logged when the shared warehouse list has no entries.
     */
    private static final String TAG = "BargainActivity";

    /**
     * Both extra keys hold the same string, so an intent carries only one of the two payloads.
     * onCreate tells them apart by asking for the parcelable first and the string second.
     */
    public static final String EXTRA_ORDER_INFO = "data";
    public static final String EXTRA_ENTRUST_ID = "data";


    /**
     * Builds an intent that already carries the whole order, so the form fills in at once without
     * a network request.
     */
    public static Intent getStartIntent(Context context, BargainOrderInfo bargainOrderInfo) {
        Intent intent = new Intent(context, BargainActivity.class);
        intent.putExtra(EXTRA_ORDER_INFO, bargainOrderInfo);
        return intent;
    }

    /**
     * Builds an intent that carries only the entrust ID, so onCreate must fetch the order through
     * requestOrderInfo before the form can be filled.
     */
    public static Intent getStartIntent(Context context, String entrustId) {
        Intent intent = new Intent(context, BargainActivity.class);
        intent.putExtra(EXTRA_ENTRUST_ID, entrustId);
        return intent;
    }

    private TextView mTvCommodityName;//商品名称
    private TextView mTvOrderID;//委托流水号
    private EditText mEdtPrice;//新委托价格
    private TextView mTvOrgPrice;//原委托价格

    private TextView mTvNumberLabel;//议价数量单位
    private EditText mEdtNumber;//添加数量
    private TextView mTvOrgNumber;//原订单数量
    private TextView mTvSellBillNum; //认证仓单

    private LinearLayout mLayoutWarehouse;
    private TextView mTvWarehouse;//交货仓库
    private TextView mTvSellBillWare; //认证仓单
    private TextView mTvOrgWarehouse;
    private TextView mTvOrgPayDeadline;//原备款期限

    private RadioButton mRbPostpone;// 延时交收 Rb Radio button
    private EditText mEdtHours;// 输入小时
    private RadioButton mRbDate;// 固定日期
    private TextView mTvDate;// 选择日期

    private EditText mEdtBuyerBond;//备款
    private TextView mTvOrgBuyerBond;
    private EditText mEdtSellerBond;//备货
    private TextView mTvOrgSellerBond;

    private EditText mEdtAdditionalTerms;//附加条款

    /**
     * The activity's own copy of the shared warehouse list. It stays null when the order has no
     * delivery warehouse or the shared list is empty, and requestBargain then skips the rule that
     * a warehouse must be picked.
     */
    private ArrayList<SystemInfoRepVO.War> mWareHouseList;
    /**
     * Created on the first tap of the warehouse field and reused after that.
     */
    private PickerDialogFragment mWareHousePickerDialog;
    /**
     * Built on the first tap of the date field and reused after that, so the picker keeps the last
     * day the user chose.
     */
    private AlertDialog mDatePickDialog;

    /**
     * Index into mWareHouseList of the chosen warehouse, where -1 means none is chosen. While it
     * is -1 and the list has entries, requestBargain refuses to send.
     */
    private int mCurrentWarePosition = -1;
    /**
     * Entrust ID from the intent. It is only used by requestOrderInfo, including when the user
     * taps retry after a failed lookup.
     */
    private String mOrderID;
    /**
     * The original order values. Price and bond minimums, fallback request values and the bond
     * ratio are all computed from it, so it must be set before any check or setBond runs.
     */
    private BargainOrderInfo mOrderInfo;


    /**
     * Time in milliseconds of the last submit tap that was accepted. It starts at 0, so the first
     * tap always passes the one-second guard.
     */
    private long lastClickTime;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain);

        // Views must be bound before initViewData or a later reply writes into them.
        initView();
        mOrderInfo = getIntent().getParcelableExtra(EXTRA_ORDER_INFO);
        mOrderID = getIntent().getStringExtra(EXTRA_ENTRUST_ID);

        // A parcelled order is used directly. An ID alone means the form stays empty until
        // onReceiveRep gets the lookup reply.
        if (mOrderInfo != null) {
            initViewData(mOrderInfo);
        } else if (!TextUtils.isEmpty(mOrderID)) {
            requestOrderInfo();
        } else {
            // With neither payload there is nothing to edit, so the screen shows a message and
            // closes.
            Toast.makeText(mContext, R.string.bargain_not_find_order_data, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);

        mTvCommodityName = (TextView) findViewById(R.id.tv_bargain_commodity_name);
        mTvOrderID = (TextView) findViewById(R.id.tv_bargain_order_id);
        mEdtPrice = (EditText) findViewById(R.id.edt_bargain_price);
        mTvOrgPrice = (TextView) findViewById(R.id.tv_bargain_price_original);

        mTvNumberLabel = (TextView) findViewById(R.id.tv_bargain_num_label);
        mEdtNumber = (EditText) findViewById(R.id.edt_bargain_num);
        mTvOrgNumber = (TextView) findViewById(R.id.tv_bargain_num_original);
        mTvSellBillNum = (TextView) findViewById(R.id.tv_bargain_num_sell_bill);

        mLayoutWarehouse = (LinearLayout) findViewById(R.id.layout_bargain_warehouse);
        mTvWarehouse = (TextView) findViewById(R.id.tv_bargain_warehouse);
        mTvSellBillWare = (TextView) findViewById(R.id.tv_bargain_warehouse_sell_bill);
        mTvOrgWarehouse = (TextView) findViewById(R.id.tv_bargain_warehouse_original);
        mTvOrgPayDeadline = (TextView) findViewById(R.id.tv_bargain_pay_deadline_original);

        mRbPostpone = (RadioButton) findViewById(R.id.rb_bargain_postpone);// 延时交收 Rb Radio button
        mEdtHours = (EditText) findViewById(R.id.edt_bargain_hours);// 输入小时
        mRbDate = (RadioButton) findViewById(R.id.rb_bargain_date);// 固定日期
        mTvDate = (TextView) findViewById(R.id.tv_bargain_date);// 选择日期

        mEdtBuyerBond = (EditText) findViewById(R.id.edt_bargain_buyer_bond);
        mTvOrgBuyerBond = (TextView) findViewById(R.id.tv_bargain_buyer_bond_original);
        mEdtSellerBond = (EditText) findViewById(R.id.edt_bargain_seller_bond);
        mTvOrgSellerBond = (TextView) findViewById(R.id.tv_bargain_seller_bond_original);

        mEdtAdditionalTerms = (EditText) findViewById(R.id.edt_bargain_additional_terms);
        Button btnDo = (Button) findViewById(R.id.btn_bargain_do);

        // Additional terms are capped at 128 characters and pass through EmojiFilter as they are
        // typed.
        mEdtAdditionalTerms.setFilters(new InputFilter[]{
                new EmojiFilter(),
                new InputFilter.LengthFilter(128)
        });

        //设置监听器
        mRbPostpone.setOnCheckedChangeListener(onCheckedChangeListener);
        mRbDate.setOnCheckedChangeListener(onCheckedChangeListener);

        titleBar.setOnLeftButtonClickListener(onClickListener);
        mTvWarehouse.setOnClickListener(onClickListener);
        mTvDate.setOnClickListener(onClickListener);
        btnDo.setOnClickListener(onClickListener);

        // Numeric fields are validated when they lose focus rather than on every keystroke.
        mEdtPrice.setOnFocusChangeListener(onEditFocusChangeListener);
        mEdtNumber.setOnFocusChangeListener(onEditFocusChangeListener);
        mEdtHours.setOnFocusChangeListener(onEditFocusChangeListener);
        mEdtBuyerBond.setOnFocusChangeListener(onEditFocusChangeListener);
        mEdtSellerBond.setOnFocusChangeListener(onEditFocusChangeListener);
        // Price and quantity watchers only clear the bond errors, because a new total changes the
        // bond minimums and makes any earlier bond error out of date.
        mEdtPrice.addTextChangedListener(onTextChangedListener);
        mEdtNumber.addTextChangedListener(onTextChangedListener);
        // The hint shows 2 decimal places, matching the two-place limit the check methods enforce.
        mEdtBuyerBond.setHint(getString(R.string.bargain_decimal_hint, String.valueOf(2)));
        mEdtSellerBond.setHint(getString(R.string.bargain_decimal_hint, String.valueOf(2)));
    }


    /**
     * Copies the order into the form and sets up the deadline mode and warehouse section. It ends
     * with setBond, which replaces the raw bonds with ratio-scaled ones.
     */
    private void initViewData(BargainOrderInfo orderInfo) {

        mTvCommodityName.setText(orderInfo.getCommodityName());
        mTvOrderID.setText(orderInfo.getOrderId());
        mTvOrgPrice.setText(FormatUtil.getFormatResult(orderInfo.getPrice(), Format.YUAN));
        // The price field starts at the original price, so an untouched price always passes the
        // direction rule in checkPrice.
        mEdtPrice.setText(orderInfo.getPrice());
        mTvOrgNumber.setText(getString(R.string.bargain_num_value, orderInfo.getNumber(), orderInfo.getTraceNumber()));
        // The quantity field starts at the trace number, not the total number. The
        // original-quantity label shows both values.
        mEdtNumber.setText(orderInfo.getTraceNumber());
        mTvNumberLabel.setText(getString(R.string.bargain_num, orderInfo.getUnit()));

        mEdtBuyerBond.setText(orderInfo.getBuyerBond());
        mEdtSellerBond.setText(orderInfo.getSellerBond());

        //价格输入栏提示
        if (orderInfo.getBuyOrSell() == 1) {//卖出委托
            mEdtPrice.setHint(getString(R.string.bargain_price_sell_hint, orderInfo.getPrice()));
        } else {
            mEdtPrice.setHint(getString(R.string.bargain_price_buy_hint, orderInfo.getPrice()));
        }


        //仓单
        if (orderInfo.isSellBill()) {
            // For sell-bill orders the quantity is locked, and the warehouse picker is locked
            // further below as well.
            mEdtNumber.setEnabled(false);
            mTvSellBillNum.setVisibility(View.VISIBLE);
        }
        // 备款/备货期限
        if ("0".equals(orderInfo.getSettlementDayType())) {  //小时
            mRbPostpone.setChecked(true);
            mEdtHours.setText(orderInfo.getSettlementTerm());
            mTvOrgPayDeadline.setText(getString(R.string.bargain_pay_deadline_hours, orderInfo.getSettlementTerm()));
        } else {//日期
            // Parsing and reformatting turns the stored date into yyyy-MM-dd and writes it back to
            // mOrderInfo, which requestBargain uses as its fallback. If parsing fails, the raw
            // string is shown and kept.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String date = orderInfo.getSettlementDate();
            try {
                Date d = sdf.parse(date);
                date = sdf.format(d);
                mOrderInfo.setSettlementDate(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Checking this button fires onCheckedChangeListener, which disables the hours field
            // and enables the date field.
            mRbDate.setChecked(true);
            mTvDate.setText(date);
            mTvOrgPayDeadline.setText(getString(R.string.bargain_pay_deadline_date, date));
        }

        // 备货仓库
        if ("1".equals(orderInfo.getSettlementAddressType())) {
            // The bare warehouse ID is shown first. It is replaced with the "ID-name" label only
            // if the loop below finds a match in the list.
            mTvOrgWarehouse.setText(orderInfo.getSettlementWareID());
            List<SystemInfoRepVO.War> warList = MemoryData.getInstance().getWarList();
            if (warList != null && warList.size() > 0) {
                // Copying into a new list means later changes to the shared list cannot shift the
                // indices stored in mCurrentWarePosition.
                mWareHouseList = new ArrayList<>();
                mWareHouseList.addAll(warList);
                // This is a linear search by ID. If nothing matches, mCurrentWarePosition stays -1
                // and the user must pick a warehouse before submitting.
                for (int i = 0; i < mWareHouseList.size(); i++) {
                    SystemInfoRepVO.War war = mWareHouseList.get(i);
                    if (TextUtils.equals(orderInfo.getSettlementWareID(), war.getWarID())) {
                        mCurrentWarePosition = i;
                        mTvWarehouse.setText(war.getWarID() + "-" + war.getWarName());
                        mTvOrgWarehouse.setText(war.getWarID() + "-" + war.getWarName());
                        break;
                    }
                }
            } else {
                Log.e(TAG, "仓库列表无内容");
            }
            // 允许票据
            if (orderInfo.isSellBill()) {
                mTvWarehouse.setEnabled(false);
                mTvSellBillWare.setVisibility(View.VISIBLE);
            }
        } else { //无备货，无仓库
            mLayoutWarehouse.setVisibility(View.GONE);
            mTvWarehouse.setVisibility(View.GONE);
        }
        // At this point price and quantity hold the original price and trace number, so the ratio
        // is trace number over number. For example, number 100, trace 40 and buyer bond 500 give a
        // pre-filled buyer bond of 200.00.
        setBond();
    }


    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof BargainRepVO) {
            BargainRepVO.BargainResult result = ((BargainRepVO) repVO).getResult();
            // A submission counts as accepted for any non-negative code, and confirming the dialog
            // closes the screen. A negative code shows the server's message and leaves the form as
            // it is so the user can edit and resubmit.
            if (result.getRetCode() >= 0) {
                DialogTool.createMessageDialog(BargainActivity.this,
                        getString(R.string.confirmDialogTitle),
                        "提交议价申请操作成功！",
                        getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BargainActivity.this.finish();
                            }
                        }, -1).show();
            } else {
                DialogTool.createMessageDialog(BargainActivity.this,
                        getString(R.string.confirmDialogTitle),
                        result.getRetMessage(),
                        getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, -1).show();
            }

        } else if (repVO instanceof SubOrderInfoRepVO) {
            SubOrderInfoRepVO.SubOrderInfoResult result = ((SubOrderInfoRepVO) repVO).getResult();
            // Unlike the submit reply, the lookup succeeds only with a code of exactly 0.
            if (result.getRetCode() == 0) {
                // A fresh order object is built field by field from the reply. The reply's trace
                // quantity becomes the trace number that the quantity field starts from.
                mOrderInfo = new BargainOrderInfo();
                mOrderInfo.setOrderId(result.getOrderId());
                mOrderInfo.setCommodityName(result.getCommodityName());
                mOrderInfo.setPrice(result.getPrice());
                mOrderInfo.setUnit(result.getUnit());
                mOrderInfo.setNumber(result.getNumber());
                mOrderInfo.setMinNumber(result.getMinNumber());
                mOrderInfo.setBuyerBond(result.getBuyerBond());
                mOrderInfo.setSellerBond(result.getSellerBond());
                mOrderInfo.setBuyOrSell(result.getBuyOrSell());
                mOrderInfo.setSettlementAddressType(result.getSettlementAddressType());
                mOrderInfo.setSettlementWareID(result.getSettlementWareID());
                mOrderInfo.setSettlementDayType(result.getSettlementDayType());
                mOrderInfo.setSettlementTerm(result.getSettlementTerm());

                mOrderInfo.setSettlementDate(result.getSettlementDate());
                mOrderInfo.setSellBill(result.isSellBill());
                mOrderInfo.setTraceNumber(result.getTraceQuantity());
                mOrderInfo.setTradeUnit(result.getTradeUnit());
                initViewData(mOrderInfo);
            } else {
                // Retry sends the lookup again with the same mOrderID. Exit closes the screen
                // because there is no order to edit.
                DialogTool.createConfirmDialog(BargainActivity.this,
                        getString(R.string.confirmDialogTitle),
                        result.getRetMessage(),
                        getString(R.string.retry),
                        getString(R.string.exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestOrderInfo();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BargainActivity.this.finish();
                            }
                        }, -1).show();
            }
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }


    /**
     * 输入焦点变化监听
     */
    View.OnFocusChangeListener onEditFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Checks run only when a field loses focus, never when it gains focus.
            if (!hasFocus) {
                int id = v.getId();
                if (id == R.id.edt_bargain_price) {
                    // setBond runs after the check whatever its result, so changing price or
                    // quantity overwrites any bond the user has typed.
                    checkPrice();
                    setBond();
                } else if (id == R.id.edt_bargain_num) {
                    checkNumber();
                    setBond();
                } else if (id == R.id.edt_bargain_hours) {
                    // Hours are checked only in hours mode, because date mode clears and disables
                    // that field.
                    if (mRbPostpone.isChecked())
                        checkHours();
                } else if (id == R.id.edt_bargain_buyer_bond) {
                    checkBuyerBond();
                } else if (id == R.id.edt_bargain_seller_bond) {
                    checkSellerBond();
                }
            }
        }
    };

    TextWatcher onTextChangedListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clears stale bond errors whenever price or quantity text changes, including the
            // changes initViewData makes while filling the form.
            mEdtBuyerBond.setError(null);
            mEdtSellerBond.setError(null);
        }
    };

    /**
     * 单选按钮选择事件处理
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the button that becomes checked does anything. Unchecking the other button
            // calls back with false and is ignored, which keeps the two buttons exclusive without
            // looping.
            if (isChecked) {
                if (buttonView == mRbPostpone) {
                    mRbDate.setChecked(false);
                    mTvDate.setEnabled(false);
                    mEdtHours.setEnabled(true);
                    // Leaving date mode empties the date, so requestBargain cannot send a stale
                    // date together with hours.
                    mTvDate.setText("");
                } else {
                    mRbPostpone.setChecked(false);
                    mEdtHours.setEnabled(false);
                    mTvDate.setEnabled(true);
                    // Leaving hours mode empties the hours and their error for the same reason.
                    mEdtHours.setText("");
                    mEdtHours.setError(null);
                }
            }
        }
    };


    /**
     * 点击事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The submit button runs every field check before any request is sent.
            if (id == R.id.btn_bargain_do) {
                long currentTime = System.currentTimeMillis();
                // A tap less than 1000 ms after the last accepted one is dropped, which prevents
                // duplicate submissions from a double tap.
                if (currentTime - lastClickTime >= 1000) {
                    lastClickTime = currentTime;

                    // Every check runs even after one has failed, so each field shows its own
                    // error. The ok flag only makes sure focus goes to the first failing field.
                    boolean ok = true;
                    if (!checkPrice()) {
                        mEdtPrice.requestFocus();
                        ok = false;
                    }
                    if (!checkNumber()) {
                        if (ok)
                            mEdtNumber.requestFocus();
                        ok = false;
                    }
                    if (mRbPostpone.isChecked()) {
                        if (!checkHours()) {
                            if (ok)
                                mEdtHours.requestFocus();
                            ok = false;
                        }
                    }
                    // A failed date check gets no focus change because checkDate reports its
                    // problem with a Toast.
                    if (mRbDate.isChecked()) {
                        if (!checkDate()) {
                            ok = false;
                        }
                    }
                    if (!checkBuyerBond()) {
                        if (ok)
                            mEdtBuyerBond.requestFocus();
                        ok = false;
                    }
                    if (!checkSellerBond()) {
                        if (ok)
                            mEdtSellerBond.requestFocus();
                        ok = false;
                    }
                    if (ok) {
                        requestBargain();
                    }
                }


            } else if (id == R.id.tv_bargain_warehouse) {
                showWarePickDialog();
            } else if (id == R.id.tv_bargain_date) {
                showDatePickDialog();
            } else if (id == R.id.title_left_button) {
                BargainActivity.this.finish();
            }
        }
    };


    /**
     * Without a logged-in user the screen closes. Otherwise the lookup is queued, and its reply
     * arrives in onReceiveRep as a SubOrderInfoRepVO.
     */
    private void requestOrderInfo() {
        User user = UserService.getInstance().getUser();
        if (user == null) {
            Toast.makeText(mContext, R.string.main_login_failure, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            SubOrderInfoReqVO vo = new SubOrderInfoReqVO();
            vo.setSessionID(user.getSessionId());
            vo.setUserID(user.getUserId());
            vo.setOrderId(mOrderID);
            CommunicateTask task = new CommunicateTask(this, vo);
            MemoryData.getInstance().addTask(task);
        }
    }

    private void requestBargain() {
        User user = UserService.getInstance().getUser();
        if (user != null) {
            String price = mEdtPrice.getText().toString();
            String number = mEdtNumber.getText().toString();
            String wareId = mTvWarehouse.getText().toString();
            String hours = mEdtHours.getText().toString();
            String date = mTvDate.getText().toString();
            String buyerBond = mEdtBuyerBond.getText().toString();
            String sellerBond = mEdtSellerBond.getText().toString();
            String additionalTerms = mEdtAdditionalTerms.getText().toString();
            BargainReqVO vo = new BargainReqVO();
            vo.setUserID(user.getUserId());
            vo.setSessionID(user.getSessionId());
            // The request starts with the original order values, and each non-empty form field
            // then replaces its matching value.
            vo.setOrderID(mOrderInfo.getOrderId());
            vo.setPrice(mOrderInfo.getPrice());
            vo.setQuantity(mOrderInfo.getTraceNumber());
            vo.setType("1");
            vo.setWarID(mOrderInfo.getSettlementWareID());
            vo.setHours(mOrderInfo.getSettlementTerm());
            vo.setDate(mOrderInfo.getSettlementDate());
            vo.setBuyerBond(mOrderInfo.getBuyerBond());
            vo.setSellerBond(mOrderInfo.getSellerBond());
            // The day type follows the radio buttons: "0" for hours and "1" for a fixed date.
            if (mRbPostpone.isChecked()) { //延时交收  1为固定日期
                vo.setDayType("0");
            } else {
                vo.setDayType("1");
            }

            if (!TextUtils.isEmpty(price)) {
                vo.setPrice(price);
            }
            if (!TextUtils.isEmpty(number)) {
                vo.setQuantity(number);
            }
            if (!TextUtils.isEmpty(wareId)) {
                vo.setType("1");
                vo.setWarID(wareId);
            }
            // Hours and date replace each other. The date check comes last, so it wins if both are
            // filled, although the radio listener normally keeps one of them empty.
            if (!TextUtils.isEmpty(hours)) {
                vo.setHours(hours);
                vo.setDate("");
            }
            if (!TextUtils.isEmpty(date)) {
                vo.setDate(date);
                vo.setHours("");
            }
            if (!TextUtils.isEmpty(buyerBond)) {
                vo.setBuyerBond(buyerBond);
            }
            if (!TextUtils.isEmpty(sellerBond)) {
                vo.setSellerBond(sellerBond);
            }
            // Additional terms are always sent as typed, and may be empty.
            vo.setOther(additionalTerms);

            // When a warehouse list exists, the warehouse ID always comes from the picked entry,
            // replacing the text-derived value set above. With nothing picked, the method shows a
            // prompt and returns without sending.
            if (mWareHouseList != null && mWareHouseList.size() > 0) {
                if (mCurrentWarePosition < 0) {
                    Toast.makeText(mContext, R.string.select_warehouse_please, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    vo.setType("1");
                    vo.setWarID(mWareHouseList.get(mCurrentWarePosition).getWarID());
                }
            }

            CommunicateTask task = new CommunicateTask(this, vo);
            task.setDialogType(1);
            MemoryData.getInstance().addTask(task);
        } else {
            Toast.makeText(mContext, R.string.main_login_failure, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void showWarePickDialog() {
        // Nothing happens when there is no warehouse list, which is the case for orders without a
        // delivery warehouse.
        if (mWareHouseList != null && !mWareHouseList.isEmpty()) {
            String[] wareHouseStringArray = new String[mWareHouseList.size()];
            for (int i = 0; i < mWareHouseList.size(); i++) {
                // Labels use the same "ID-name" form as initViewData, so the chosen text matches
                // what the form shows at load.
                wareHouseStringArray[i] = mWareHouseList.get(i).getWarID() + "-" + mWareHouseList.get(i).getWarName();
            }
            if (mWareHousePickerDialog == null) {
                mWareHousePickerDialog = new PickerDialogFragment();
                mWareHousePickerDialog.setTitle("选择仓库");
                mWareHousePickerDialog.setStringArray(wareHouseStringArray);
                // Picking an entry stores its index for requestBargain and shows its label in the
                // warehouse field.
                mWareHousePickerDialog.setOnStringCheckedListener(new PickerDialogFragment.OnStringCheckedListener() {
                    @Override
                    public void onStringChecked(int position, String string) {
                        mCurrentWarePosition = position;
                        mTvWarehouse.setText(string);
                    }
                });
            }
            // The current index is passed on every showing, so the picker opens on the current
            // choice, or on -1 when none has been made.
            mWareHousePickerDialog.setSelectPosition(mCurrentWarePosition);
            mWareHousePickerDialog.show(getSupportFragmentManager(), "PickerDialogFragment");
        }
    }

    private void showDatePickDialog() {
        if (mDatePickDialog == null) {
            View datePickDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_pick, null);
            TextView dateConfirmTextView = (TextView) datePickDialogView.findViewById(R.id.tv_date_confirm);
            dateConfirmTextView.setOnClickListener(onClickListener);
            TextView dateCancelTextView = (TextView) datePickDialogView.findViewById(R.id.tv_date_cancle);
            dateCancelTextView.setOnClickListener(onClickListener);
            final DatePicker datePicker = (DatePicker) datePickDialogView.findViewById(R.id.date_picker);

            mDatePickDialog = new AlertDialog.Builder(mContext).setView(datePickDialogView).create();
            dateConfirmTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Date constructor takes the year minus 1900 and a month from 0 to 11,
                    // which matches the zero-based month of DatePicker. The result is local
                    // midnight of the chosen day.
                    Date date = new Date(
                            datePicker.getYear() - 1900,
                            datePicker.getMonth(),
                            datePicker.getDayOfMonth());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    mTvDate.setText(sdf.format(date));
                    mDatePickDialog.dismiss();
                }
            });
            dateCancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDatePickDialog.dismiss();
                }
            });
            // setMinDate exists only from API level 11. On older devices the rule that the date
            // must come after the trade day is enforced only by checkDate at submit time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                String curTradeDay = MemoryData.getInstance().getSystemInfo().getTradeDay();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    Date date = format.parse(curTradeDay);
                    // The minimum is the trade day plus 86,400,000 ms, so the earliest selectable
                    // day is the one after the trade day. This matches the strictly-later rule in
                    // checkDate.
                    datePicker.setMinDate(date.getTime() + 1000 * 60 * 60 * 24);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        mDatePickDialog.show();
    }


    /**
     * Validates the new price, sets the field error on failure and returns whether it passed. An
     * empty field fails.
     */
    private boolean checkPrice() {
        boolean result = true;

        String priceStr = mEdtPrice.getText().toString();
        if (!TextUtils.isEmpty(priceStr)) {
            int decimalNum = 0;
            if (priceStr.contains(".")) {
                // The decimals are counted as the characters after the point. For "12.345" that is
                // 6 - 2 - 1 = 3, which is rejected.
                decimalNum = priceStr.length() - priceStr.indexOf(".") - 1;
            }
            if (decimalNum > 2) {
                mEdtPrice.setError(getString(R.string.format_max_decimal_places, String.valueOf(2)));
                result = false;
            } else {
                try {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    double price = Double.parseDouble(priceStr);

                    // 原订单的价格
                    double oldPrice = Double.parseDouble(mOrderInfo.getPrice());
                    // A buy order (2) may not raise the price and a sell order (1) may not lower
                    // it. Each direction returns at once, so the range checks below cannot
                    // overwrite that error.
                    if (mOrderInfo.getBuyOrSell() == 2) {
                        if (price > oldPrice) {
                            mEdtPrice.setError(getString(R.string.format_max_value, String.valueOf(mOrderInfo.getPrice())));
                            return false;
                        }
                    } else if (mOrderInfo.getBuyOrSell() == 1) {
                        if (price < oldPrice) {
                            mEdtPrice.setError(getString(R.string.format_min_value, String.valueOf(mOrderInfo.getPrice())));
                            return false;
                        }
                    }

                    // The upper bound 9999999999999.99 is the same one used for quantity and both
                    // bonds.
                    if (price <= 0) {
                        mEdtPrice.setError(getString(R.string.bargain_price_must_more_than_zero));
                        result = false;
                    } else if (price > 9999999999999.99) {
                        mEdtPrice.setError(getString(R.string.format_max_value, decimalFormat.format(9999999999999.99)));
                        result = false;
                    }


                } catch (NumberFormatException e) {
                    // Text that cannot be parsed is cleared as well as flagged.
                    mEdtPrice.setError(getString(R.string.bargain_format_error));
                    mEdtPrice.setText("");
                    result = false;
                }
            }
        } else {
            mEdtPrice.setError(getString(R.string.format_empty_error));
            result = false;
        }

        return result;

    }

    /**
     * Validates the quantity against the order's minimum and trade unit, sets the field error on
     * failure and returns whether it passed.
     */
    private boolean checkNumber() {
        boolean result = true;

        String numberStr = mEdtNumber.getText().toString();
        if (!TextUtils.isEmpty(numberStr)) {
            int decimalNum = 0;
            if (numberStr.contains(".")) {
                decimalNum = numberStr.length() - numberStr.indexOf(".") - 1;
            }
            if (decimalNum > 2) {
                mEdtNumber.setError(getString(R.string.format_max_decimal_places, String.valueOf(2)));
                result = false;
            } else {
                try {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    double number = Double.parseDouble(numberStr);


                    // With no minimum the floor is 0, and with no trade unit the step is 1.
                    double min = 0;
                    double theUnit = 1;

                    if (!TextUtils.isEmpty(mOrderInfo.getMinNumber())) {
                        min = Double.parseDouble(mOrderInfo.getMinNumber());
                    }
                    if (!TextUtils.isEmpty(mOrderInfo.getTradeUnit())) {
                        theUnit = Double.parseDouble(mOrderInfo.getTradeUnit());
                    }

                    if (number < min) {
                        mEdtNumber.setError(getString(R.string.bargain_number_less_min, mOrderInfo.getMinNumber()));//数量不能小于最小提交数
                        result = false;
                    } else if (number > 9999999999999.99) {
                        mEdtNumber.setError(getString(R.string.format_max_value, decimalFormat.format(9999999999999.99)));
                        result = false;
                    } else { // 超出最小数量的部分须为交易单位的整数倍
                        // The subtraction in double leaves noise, so it is rounded half up to two
                        // places before NumberValid sees it. For example, 5.3 - 5 is
                        // 0.2999999999999998 and becomes 0.30.
                        BigDecimal subNumberBigDecimal = new BigDecimal(number - min);
                        double subNumber = subNumberBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        if (!NumberValid.integralMultipleValid(subNumber, theUnit)) {
                            mEdtNumber.setError(getString(R.string.order_error_number_with_trade_unit, mOrderInfo.getMinNumber(), mOrderInfo.getUnit(), mOrderInfo.getTradeUnit(), mOrderInfo.getUnit()));
                            result = false;
                        }
                    }
                } catch (NumberFormatException e) {
                    mEdtNumber.setError(getString(R.string.bargain_format_error));
                    mEdtNumber.setText("");
                    result = false;
                }
            }
        } else {
            mEdtNumber.setError(getString(R.string.format_empty_error));
            result = false;
        }

        return result;

    }

    /**
     * Passes only when the hours text is non-empty and parses as an int. Text that cannot be
     * parsed is flagged and cleared. Unlike the other checks, the result starts as false.
     */
    private boolean checkHours() {
        boolean result = false;

        String hourStr = mEdtHours.getText().toString();
        if (!TextUtils.isEmpty(hourStr)) {
            SystemInfoRepVO.SystemInfoResult systemInfoResult = MemoryData.getInstance().getSystemInfo();
            String sysHourStr = "0";
            if (systemInfoResult != null) {
                sysHourStr = MemoryData.getInstance().getSystemInfo().getTPT();
            }
            try {
                Integer.parseInt(hourStr);
                Integer.parseInt(sysHourStr);
                result = true;
            } catch (NumberFormatException e) {
                mEdtHours.setError(getString(R.string.bargain_format_error));
                mEdtHours.setText("");
            }
        } else {
            mEdtHours.setError(getString(R.string.format_empty_error));
        }

        return result;
    }

    /**
     * Passes only when a date is chosen and it is strictly later than the trade day in system
     * info. Problems are shown as Toasts.
     */
    private boolean checkDate() {
        boolean result = false;

        String dateStr = mTvDate.getText().toString();
        if (!TextUtils.isEmpty(dateStr)) {
            // Removing the dashes turns yyyy-MM-dd into an eight-digit yyyyMMdd number, whose
            // numeric order matches calendar order.
            String curTradeDay = MemoryData.getInstance().getSystemInfo().getTradeDay().replace("-", "");
            int inputDate = Integer.parseInt(dateStr.replace("-", ""));
            if (inputDate <= Integer.parseInt(curTradeDay)) {
                Toast.makeText(mContext, "日期必须晚于" + curTradeDay, Toast.LENGTH_SHORT).show();
            } else {
                result = true;
            }
        } else {
            Toast.makeText(mContext, "备款/备货期限不能为空", Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    /**
     * Checks the buyer bond's decimals and upper bound. When price and quantity are both filled,
     * it also enforces a minimum equal to the original buyer bond scaled by the ratio of new to
     * old total amount.
     */
    private boolean checkBuyerBond() {
        boolean result = true;

        String buyerBondStr = mEdtBuyerBond.getText().toString();
        if (!TextUtils.isEmpty(buyerBondStr)) {
            int decimalNum = 0;
            if (buyerBondStr.contains(".")) {
                decimalNum = buyerBondStr.length() - buyerBondStr.indexOf(".") - 1;
            }
            if (decimalNum > 2) {
                mEdtBuyerBond.setError(getString(R.string.format_max_decimal_places, String.valueOf(2)));
                result = false;
            } else {
                try {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    double buyerBond = Double.parseDouble(buyerBondStr);
                    if (buyerBond > 9999999999999.99) {
                        mEdtBuyerBond.setError(getString(R.string.format_max_value, decimalFormat.format(9999999999999.99)));
                        result = false;
                    } else {
                        String price = mEdtPrice.getText().toString().trim();
                        String quantity = mEdtNumber.getText().toString().trim();
                        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(quantity)) {
                            // The ratio is built the same way as in setBond: new price × quantity
                            // over original number × price. For example, 20 × 90 / (10 × 100) =
                            // 1.8 with an original bond of 50 gives a minimum of 90.00.
                            double nowOrderTotalAmount = Arith.mul(Double.parseDouble(price), Double.parseDouble(quantity));
                            // 原订单总金额
                            double oldOrderTotalAmount = Arith.mul(Double.parseDouble(mOrderInfo.getNumber()), Double.parseDouble(mOrderInfo.getPrice()));

                            // 新旧总金额比例
                            double amountRatio = Arith.div(nowOrderTotalAmount, oldOrderTotalAmount);

                            // 按比例折算的最低买方保证金
                            double minBuyerBond = Arith.format(Arith.mul(Double.parseDouble(mOrderInfo.getBuyerBond()),amountRatio),2);

                            if (buyerBond < minBuyerBond) {
                                // BigDecimal.valueOf shows the shortest decimal form of the
                                // minimum in the error, such as 90.0.
                                mEdtBuyerBond.setError(getString(R.string.format_min_value, BigDecimal.valueOf(minBuyerBond)));
                                result = false;
                            }
                        }
                    }


                } catch (NumberFormatException e) {
                    mEdtBuyerBond.setError(getString(R.string.bargain_format_error));
                    result = false;
                }
            }
        } else {
            mEdtBuyerBond.setError(getString(R.string.format_empty_error));
            result = false;
        }

        return result;
    }

    /**
     * Mirrors checkBuyerBond, using the original seller bond as the base that is scaled by the
     * new-to-old total ratio.
     */
    private boolean checkSellerBond() {
        boolean result = true;

        String sellerBondStr = mEdtSellerBond.getText().toString();
        if (!TextUtils.isEmpty(sellerBondStr)) {
            int decimalNum = 0;
            if (sellerBondStr.contains(".")) {
                decimalNum = sellerBondStr.length() - sellerBondStr.indexOf(".") - 1;
            }
            if (decimalNum > 2) {
                mEdtSellerBond.setError(getString(R.string.format_max_decimal_places, String.valueOf(2)));
                result = false;
            } else {
                try {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    double sellerBond = Double.parseDouble(sellerBondStr);

                    if (sellerBond > 9999999999999.99) {
                        mEdtSellerBond.setError(getString(R.string.format_max_value, decimalFormat.format(9999999999999.99)));
                        result = false;
                    } else {
                        String price = mEdtPrice.getText().toString().trim();
                        String quantity = mEdtNumber.getText().toString().trim();
                        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(quantity)) {
                            double nowOrderTotalAmount = Arith.mul(Double.parseDouble(price), Double.parseDouble(quantity));
                            // 原订单总金额
                            double oldOrderTotalAmount = Arith.mul(Double.parseDouble(mOrderInfo.getNumber()), Double.parseDouble(mOrderInfo.getPrice()));
                            // 新旧总金额比例
                            double amountRatio = Arith.div(nowOrderTotalAmount, oldOrderTotalAmount);
                            // 按比例折算的最低卖方保证金
                            double minSellerBond = Arith.format(Arith.mul(Double.parseDouble(mOrderInfo.getSellerBond()),amountRatio),2);

                            // The bond typed into the field must be at least the scaled original
                            // seller bond.
                            if (sellerBond < minSellerBond) {
                                mEdtSellerBond.setError(getString(R.string.format_min_value,  BigDecimal.valueOf(minSellerBond)));
                                result = false;
                            }
                        }
                    }

                } catch (NumberFormatException e) {
                    mEdtSellerBond.setError(getString(R.string.bargain_format_error));
                    result = false;
                }
            }
        } else {
            mEdtSellerBond.setError(getString(R.string.format_empty_error));
            result = false;
        }

        return result;
    }

    /**
     * Refills both bond fields with the original bonds scaled by the new-to-old total ratio,
     * formatted to two decimals. It does nothing while price or quantity is empty. Because
     * checkBuyerBond and checkSellerBond use the same figure as their minimum, a pre-filled bond
     * passes unless the user lowers it.
     */
    private void setBond() {
        String price = mEdtPrice.getText().toString().trim();
        String quantity = mEdtNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(quantity)) {
            double nowOrderTotalAmount = Arith.mul(Double.parseDouble(price), Double.parseDouble(quantity));
            // 原订单总金额
            double oldOrderTotalAmount = Arith.mul(Double.parseDouble(mOrderInfo.getNumber()), Double.parseDouble(mOrderInfo.getPrice()));

            // 新旧总金额比例
            double amountRatio = Arith.div(nowOrderTotalAmount, oldOrderTotalAmount);

            // For example, an original 10 × 100 = 1000, a new 20 × 90 = 1800 and a ratio of 1.8
            // turn a buyer bond of 50 into 90.00.
            mEdtBuyerBond.setText(StrConvertTool.fmtDoublen(Arith.mul(Double.parseDouble(mOrderInfo.getBuyerBond()),amountRatio),2));
            mEdtSellerBond.setText(StrConvertTool.fmtDoublen(Arith.mul(Double.parseDouble(mOrderInfo.getSellerBond()),amountRatio),2));
        }
    }
}
