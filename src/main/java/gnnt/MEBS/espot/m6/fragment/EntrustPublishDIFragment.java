/*
 * Runs one page of a multi-page order-publishing form that collects settlement terms: delivery
 * type, a warehouse or typed address, a delay or a fixed delivery date, buyer and seller deposits
 * and extra terms. Radio and checkbox listeners keep the mode fields in step with the screen, and
 * focus-loss listeners check each text field as the user leaves it. Pressing publish validates
 * everything, can send a template save first, then builds an order request on a background thread
 * and queues it, while onReceiveRep waits for both replies before closing the progress dialog. The
 * activity's start mode, read in onCreateView, decides which buttons show and what a template
 * reply does. The fill and getData overrides move values between this page and template,
 * delivery-note and request objects.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.MarketTermActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.EmojiFilter;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.OrderSubmitRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateAddOrUpdateRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 现货静态委托定制实时买标准合同
 */

public class EntrustPublishDIFragment extends EntrustPublishBaseFragment {
    private final String TAG = "PublishDIFragment";

    private TextView mTvDesignatedDeliveryDate;
    private TextView mTvDeliveryWarehouseId;
    private EditText mEtDeliveryAddress;
    private EditText mEtDelayDeliveryTime;
    private EditText mEtBuyerDeposit;
    private EditText mEtSellerDeposit;
    private EditText mEtExtraTerm;
    private CheckBox mCbAddToTemplate;
    private CheckBox mCbAgreeMarketTerm;

    private LinearLayout mLlDeliveryWarehouseIdAll;
    private LinearLayout mLlDeliveryAddressAll;
    private RadioGroup mRgDeliveryType;
    /**
     * Mode codes are sent as their decimal strings by getDataFromUIForPublish and
     * getDataFromUIForSaveTemplate, so these values are part of the request format; agreement
     * delivery (0) is the only delivery type the radio listener handles.
     */
    private final int AGREEMENT_DELIVERY = 0;
    private int mDeliveryType = AGREEMENT_DELIVERY;
    private LinearLayout mLlPaymentType;
    private RadioGroup mRgPaymentType;
    private final int MONEY_FIRST = 0;
    private final int GOODS_FIRST = 1;
    private final int NO_LIMIT = 2;
    private int mPaymentType = MONEY_FIRST;
    private RadioGroup mRgDeliveryPlaceType;
    /**
     * Place codes 1 and 2 go out as the settlement address type; fillDataToUI reads "1" as a
     * warehouse and any other value as a typed address.
     */
    private final int DESIGNATED_WAREHOUSE = 1;
    private final int DESIGNATED_PLACE = 2;
    private int mDeliveryPlaceType = DESIGNATED_WAREHOUSE;
    private RadioGroup mRgPrepare;
    /**
     * Term codes 0 and 1 go out as the settlement day type; fillDataToUI reads "0" as a delay and
     * any other value as a fixed date.
     */
    private final int DELAY_DELIVERY_TIME = 0;
    private final int DESIGNATED_DELIVERY_DATE = 1;
    private int mPrepareTermType = DELAY_DELIVERY_TIME;
    private RadioButton mRbDesignedPlace;
    private RadioButton mRbDesignedWareHouse;
    private RadioButton mRbMoneyFirst;
    private RadioButton mRbGoodsFirst;
    private RadioButton mRbNoLimit;
    private RadioButton mRbAgreementDelivery;
    private RelativeLayout mRlDeliveryWarehouseId;
    private RelativeLayout mRlDeliveryDate;
    private TextView mTvPrev;
    private TextView mTvAddToTemplate;
    private TextView mTvPublish;
    private TextView mTvClickToReadTerm;

    /**
     * Trimmed copies taken from the fields by the check methods; the getData methods send these
     * copies, so they hold what the last validation read rather than the live field text.
     */
    private String mDeliveryAddress;
    private String mDelayTime;
    private String mBuyerDeposit;
    private String mSellerDeposit;
    private String mExtraTerm;

    /**
     * Mirrors the add-to-template checkbox; publish() reads it to decide whether a template
     * request goes out alongside the order.
     */
    private boolean mIsAddToTemplate = false;
    private boolean mIsAgreeMarketTerm;

    private DatePicker mDatePicker;
    private AlertDialog mDatePickDialog;
    private TextView mTvDateConfirm;
    private View mViewDatePickDialog;
    /**
     * Date as yyyy-MM-dd from the picker or as given by a template; checkDesignatedDate strips its
     * dashes when it compares dates.
     */
    private String mDesignatedDate;
    private PickerDialogFragment mWareHousePickerDialogFragment;
    /**
     * Index shared by mWareHouseList and mWareHouseStringArray, which keep the same order; it
     * preselects the picker row and maps a pick back to a warehouse id.
     */
    private int mCurPickerSelection = 0;
    private Drawable mDrawableChecked;
    private ProgressDialog mProgressDialog;
    /**
     * Reply state of the publish and template requests. -1 means a reply is still awaited, and
     * onReceiveRep dismisses the progress dialog only when neither state is -1.
     */
    private final int REQ_NOT_COMPLETE = -1;
    private final int REQ_SUCCESS = 0;
    private final int REQ_FALSE = 1;
    private int mAddToTemplateReqState = REQ_NOT_COMPLETE;
    private int mPublishReqState = REQ_NOT_COMPLETE;
    private String mDeliveryWarehouseId;
    private ArrayList<SystemInfoRepVO.War> mWareHouseList;
    private String[] mWareHouseStringArray;
    /**
     * True only from a publish click until checkData finishes, so focus jumps to the first bad
     * field on publish but never during focus-loss checks.
     */
    private boolean mIsPressPublish = false;
    /**
     * First invalid field found during the current publish check; checkData clears it after every
     * pass.
     */
    private EditText mEtFirstError;

    /**
     * Start mode copied from the activity in onCreateView; onReceiveRep and the click listener
     * branch on it.
     */
    private int mStartFrom;
    private AlertDialog mPublishSuccessDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //准备仓库列表
        mWareHouseList = new ArrayList<>();
        // Builds an "id-name" label per warehouse at the same index as mWareHouseList, e.g. id A01
        // with name North gives "A01-North", so a picker position maps straight back to a
        // warehouse. With a null or empty list the label array stays null and
        // showWareHousePickDialog does nothing.
        if (MemoryData.getInstance().getWarList() != null && MemoryData.getInstance().getWarList().size() != 0) {
            mWareHouseList.addAll(MemoryData.getInstance().getWarList());
            mWareHouseStringArray = new String[mWareHouseList.size()];
            for (int i = 0; i < mWareHouseList.size(); i++) {
                mWareHouseStringArray[i] = mWareHouseList.get(i).getWarID() + "-" + mWareHouseList.get(i).getWarName();
            }
        } else {
            Log.e(TAG, "仓库列表无内容");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDrawableChecked = getResources().getDrawable(R.drawable.ic_selected);

        View view = inflater.inflate(R.layout.fragment_entrust_publish_di, null);
        mTvDesignatedDeliveryDate = (TextView) view.findViewById(R.id.tv_designated_delivery_date);
        mTvDeliveryWarehouseId = (TextView) view.findViewById(R.id.tv_delivery_warehouse_num);
        mEtDeliveryAddress = (EditText) view.findViewById(R.id.et_delivery_address);
        mEtDelayDeliveryTime = (EditText) view.findViewById(R.id.et_delay_delivery_time);
        mEtBuyerDeposit = (EditText) view.findViewById(R.id.et_buyer_deposit);
        mEtSellerDeposit = (EditText) view.findViewById(R.id.et_seller_deposit);
        mEtExtraTerm = (EditText) view.findViewById(R.id.et_extra_term);
        mCbAddToTemplate = (CheckBox) view.findViewById(R.id.cb_add_template);
        mCbAgreeMarketTerm = (CheckBox) view.findViewById(R.id.cb_agree_term);


        mLlDeliveryWarehouseIdAll = (LinearLayout) view.findViewById(R.id.ll_delivery_warehouse_num_all);
        mLlDeliveryAddressAll = (LinearLayout) view.findViewById(R.id.ll_delivery_address_all);
        mRgDeliveryType = (RadioGroup) view.findViewById(R.id.rg_delivery_type);
        mLlPaymentType = (LinearLayout) view.findViewById(R.id.ll_payment_type);
        mRgPaymentType = (RadioGroup) view.findViewById(R.id.rg_payment_type);
        mRgDeliveryPlaceType = (RadioGroup) view.findViewById(R.id.rg_delivery_place_type);
        mRgPrepare = (RadioGroup) view.findViewById(R.id.rg_prepare_money_and_goods_term);
        mRbDesignedPlace = (RadioButton) view.findViewById(R.id.rb_designated_place);
        mRbDesignedWareHouse = (RadioButton) view.findViewById(R.id.rb_designated_warehouse);
        mRbMoneyFirst = (RadioButton) view.findViewById(R.id.rb_money_first);
        mRbGoodsFirst = (RadioButton) view.findViewById(R.id.rb_goods_first);
        mRbNoLimit = (RadioButton) view.findViewById(R.id.rb_no_limit);
        mRbAgreementDelivery = (RadioButton) view.findViewById(R.id.rb_agreement_delivery);
        mRlDeliveryWarehouseId = (RelativeLayout) view.findViewById(R.id.rl_delivery_warehouse_num);
        mRlDeliveryDate = (RelativeLayout) view.findViewById(R.id.rl_designated_delivery_date);
        mTvPrev = (TextView) view.findViewById(R.id.tv_prev_second);
        mTvAddToTemplate = (TextView) view.findViewById(R.id.tv_add_to_template);
        mTvPublish = (TextView) view.findViewById(R.id.tv_click_publish);
        //查看市场条款
        mTvClickToReadTerm = (TextView) view.findViewById(R.id.tv_read_term);

        // The emoji filter and the 256- and 32-character caps block bad input while typing;
        // checkExtraTerm and checkDeliveryAddress apply the same caps to the trimmed text.
        mEtExtraTerm.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(256)});
        mEtDeliveryAddress.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(32)});

        // Only these four fields check themselves on focus loss; extra terms are checked only on
        // publish or template save.
        mEtDeliveryAddress.setOnFocusChangeListener(onFocusChangeListener);
        mEtDelayDeliveryTime.setOnFocusChangeListener(onFocusChangeListener);
        mEtBuyerDeposit.setOnFocusChangeListener(onFocusChangeListener);
        mEtSellerDeposit.setOnFocusChangeListener(onFocusChangeListener);

        // One listener serves all four groups, which works because every radio button id is
        // distinct.
        mRgDeliveryType.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgPaymentType.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgDeliveryPlaceType.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgPrepare.setOnCheckedChangeListener(onCheckedChangeListener);

        mCbAddToTemplate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsAddToTemplate = isChecked;
            }
        });
        mCbAgreeMarketTerm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsAgreeMarketTerm = isChecked;
            }
        });
        mRlDeliveryWarehouseId.setOnClickListener(onClickListener);
        mRlDeliveryDate.setOnClickListener(onClickListener);
        mTvPrev.setOnClickListener(onClickListener);
        mTvAddToTemplate.setOnClickListener(onClickListener);
        mTvPublish.setOnClickListener(onClickListener);
        mTvClickToReadTerm.setOnClickListener(onClickListener);

        // The listener fires only on later changes, so the starting checkbox state is read here
        // once.
        mIsAgreeMarketTerm = mCbAgreeMarketTerm.isChecked();
        //默认不选中指定交收日期
        mRlDeliveryDate.setEnabled(false);
        // The delay term is the default, so the date row starts disabled and the delay field
        // starts with the system info's DPT value.
        mEtDelayDeliveryTime.setText(MemoryData.getInstance().getSystemInfo().getDPT());

        // Each start mode hides the actions it must not offer. The two template modes and the
        // view-only mode also hide the deposit rows, the add-to-template option and the
        // market-term agreement.
        mStartFrom = mActivity.mStartFrom;
        if (mStartFrom == EntrustPublishActivity.OPEN_FROM_ADD_TEMPLATE) {
            //行情大厅进入定制交易,只能加入模板
            mTvPublish.setVisibility(View.GONE);
            view.findViewById(R.id.ll_add_template).setVisibility(View.GONE);
            view.findViewById(R.id.ll_market_term).setVisibility(View.GONE);
            view.findViewById(R.id.ll_seller_deposit).setVisibility(View.GONE);
            view.findViewById(R.id.ll_buyer_deposit).setVisibility(View.GONE);
        } else if (mStartFrom == EntrustPublishActivity.OPEN_FROM_EDIT_TEMPLATE) {
            //编辑已有模板,只能保存模板
            mTvPublish.setVisibility(View.GONE);
            mTvAddToTemplate.setText("保存模板");
            view.findViewById(R.id.ll_add_template).setVisibility(View.GONE);
            view.findViewById(R.id.ll_market_term).setVisibility(View.GONE);
            view.findViewById(R.id.ll_seller_deposit).setVisibility(View.GONE);
            view.findViewById(R.id.ll_buyer_deposit).setVisibility(View.GONE);
        } else if (mStartFrom == EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH) {
            //发布委托,可同时加入模板
            mTvAddToTemplate.setVisibility(View.GONE);
        } else if (mStartFrom == EntrustPublishActivity.OPEN_FROM_SYSTEM_TEMPLATE) {
            //只查看,不能发布也不能保存模板
            mTvPublish.setVisibility(View.GONE);
            mTvAddToTemplate.setVisibility(View.GONE);
            view.findViewById(R.id.ll_add_template).setVisibility(View.GONE);
            view.findViewById(R.id.ll_market_term).setVisibility(View.GONE);
            view.findViewById(R.id.ll_seller_deposit).setVisibility(View.GONE);
            view.findViewById(R.id.ll_buyer_deposit).setVisibility(View.GONE);
            // In view-only mode the previous button is the only action left, so it gets 25 dp side
            // margins.
            int marginSizeHorizontal = DisplayUtil.dip2px(mContext, 25F);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTvPrev.getLayoutParams();
            lp.setMargins(marginSizeHorizontal, 0, marginSizeHorizontal, 0);
        }

        return view;
    }

    /**
     * 接收提交委托和保存模板的响应结果
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
        // After a successful publish the success dialog opens only if the template reply has
        // already arrived or no template was sent; otherwise the template branch below opens it
        // once that reply comes. A failed publish shows the server message and leaves the form
        // open.
        if (repVO instanceof OrderSubmitRepVO) {
            if (((OrderSubmitRepVO) repVO).getResult().getRetCode() == 0) {
                //委托提交成功
                mPublishReqState = REQ_SUCCESS;
                if (mAddToTemplateReqState != REQ_NOT_COMPLETE) {
                    showPublishSuccessDialog();
                }
            } else {
                //委托提交失败
                mPublishReqState = REQ_FALSE;
                Toast.makeText(mContext, ((OrderSubmitRepVO) repVO).getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
            }
            // The dialog closes only after both replies. With a template save, the first reply
            // leaves the other state at -1, so the dialog stays up until the second arrives.
            if (mPublishReqState != REQ_NOT_COMPLETE && mAddToTemplateReqState != REQ_NOT_COMPLETE) {
                mProgressDialog.dismiss();
            }
        } else if (repVO instanceof TemplateAddOrUpdateRepVO) {
            if (((TemplateAddOrUpdateRepVO) repVO).getResult().getRetCode() == 0) {
                //模板提交成功
                mAddToTemplateReqState = REQ_SUCCESS;
                // Template success closes the activity in both template modes, with RESULT_OK set
                // only when editing. In publish mode a toast shows and the form keeps waiting for
                // the publish reply.
                if (mStartFrom == EntrustPublishActivity.OPEN_FROM_EDIT_TEMPLATE) {
                    Toast.makeText(mContext, "保存模板成功", Toast.LENGTH_SHORT).show();
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                } else if (mStartFrom == EntrustPublishActivity.OPEN_FROM_ADD_TEMPLATE) {
                    Toast.makeText(mContext, "添加模板成功", Toast.LENGTH_SHORT).show();
                    mActivity.finish();
                } else if (mStartFrom == EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH) {
                    Toast.makeText(mContext, "添加模板成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                //模板提交失败
                mAddToTemplateReqState = REQ_FALSE;
                Toast.makeText(mContext, ((TemplateAddOrUpdateRepVO) repVO).getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
            }
            if (mPublishReqState != REQ_NOT_COMPLETE && mAddToTemplateReqState != REQ_NOT_COMPLETE) {
                mProgressDialog.dismiss();
            }
            //发布时同时保存模板:模板结果返回后,若委托已发布成功则显示成功对话框,
            //若委托发布失败则重置两个请求状态
            if (mStartFrom == EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH) {
                if (mPublishReqState == REQ_SUCCESS) {
                    showPublishSuccessDialog();
                } else if (mPublishReqState == REQ_FALSE) {
                    mPublishReqState = REQ_NOT_COMPLETE;
                    mAddToTemplateReqState = REQ_NOT_COMPLETE;
                }
            }
        }
    }

    private void showPublishSuccessDialog() {
        // The dialog cannot be cancelled, so the user must press OK, which returns RESULT_OK and
        // closes the activity.
        mPublishSuccessDialog = new AlertDialog.Builder(mContext)
                .setTitle(getResources().getString(R.string.confirmDialogTitle))
                .setMessage("委托发布成功！")
                .setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }
                }).create();
        mPublishSuccessDialog.setCancelable(false);
        mPublishSuccessDialog.show();
    }


    private void publish() {
        // Field checks run before the agreement test, so a bad field is reported even while the
        // market-term box is unchecked.
        if (checkData()) {  //检验各项数据
            if (!mIsAgreeMarketTerm) {
                showToast("请确认同意市场条款");
            } else {
                // The progress dialog is created once and reused on later attempts; it cannot be
                // cancelled and is dismissed only in onReceiveRep.
                if (mProgressDialog == null) {
                    mProgressDialog = ProgressDialog.show(mContext, null, "委托发布中，请稍后...", false, false);
                }
                mProgressDialog.show();
                // Without a template save, the template request counts as already succeeded. The
                // two-reply wait in onReceiveRep then depends only on the publish reply. States
                // left by an earlier, failed attempt are cleared first.
                mPublishReqState = REQ_NOT_COMPLETE;
                mAddToTemplateReqState = REQ_NOT_COMPLETE;
                // saveTemplate runs checkData again. The publish flag is already false by then, so
                // this second pass does not move focus.
                if (mIsAddToTemplate) {
                    saveTemplate();
                } else {
                    mAddToTemplateReqState = REQ_SUCCESS;
                }
                // The order request is filled through the activity on a worker thread, then queued
                // on the main thread in onPostExecute.
                PublishAsyncTask publishTask = new PublishAsyncTask();
                publishTask.execute();
            }

        }
    }

    /**
     * 检验各项数据
     */
    private boolean checkData() {
        // Both branches clear the publish flag and the first-error marker, so later focus-loss
        // checks never take focus. Warehouse and date choices are checked only when every text
        // field passes.
        if (!checkAllEditText()) {
            mIsPressPublish = false;
            mEtFirstError = null;
            return false;
        } else {
            mIsPressPublish = false;
            mEtFirstError = null;
            return checkAllSelectFrame();
        }
    }

    /**
     * Uses &= rather than && so every field is checked and marked in one pass; mErrorHint is reset
     * here and each check fills it only while it is null, so it ends up holding the first failing
     * field's message.
     */
    private boolean checkAllEditText() {
        mErrorHint = null;
        boolean correct = true;
        correct &= checkDeliveryAddress();
        correct &= checkDelayTime();
        correct &= checkBuyerDeposite();
        correct &= checkSellerDeposite();
        correct &= checkExtraTerm();
        return correct;
    }

    /**
     * 检验交收地点
     */
    private boolean checkDeliveryAddress() {
        mEtDeliveryAddress.setError(null);
        // Checked only when a typed address is the delivery place; with a warehouse,
        // mDeliveryAddress keeps its old value and the getData methods do not send it.
        if (mDeliveryPlaceType == DESIGNATED_PLACE) {
            mDeliveryAddress = mEtDeliveryAddress.getText().toString().trim();
            if (mDeliveryAddress.equals("")) {
                noteFirstErrorEditText(mEtDeliveryAddress);
                mEtDeliveryAddress.setError("不能为空");
                if (mErrorHint == null) {
                    mErrorHint = "交收地址不能为空";
                }
                return false;
            } else if (mDeliveryAddress.length() > 32) {
                noteFirstErrorEditText(mEtDeliveryAddress);
                mEtDeliveryAddress.setError("最多32个字符");
                if (mErrorHint == null) {
                    mErrorHint = "交收地址最多32个字符";
                }
                return false;
            }
            return true;
        }
        //其他情况时直接返回成功
        return true;
    }

    /**
     * 检验延期时间
     */
    private boolean checkDelayTime() {
        mEtDelayDeliveryTime.setError(null);
        // Checked only when the delay term is chosen. The text is parsed as a double, so "100000"
        // fails the 99999 cap while "99999" passes.
        if (mPrepareTermType == DELAY_DELIVERY_TIME) {
            mDelayTime = mEtDelayDeliveryTime.getText().toString().trim();
            if (mDelayTime.equals("")) {
                noteFirstErrorEditText(mEtDelayDeliveryTime);
                mEtDelayDeliveryTime.setError("不能为空");
                if (mErrorHint == null) {
                    mErrorHint = "成交后延期不能为空";
                }
                return false;
            } else if (Double.parseDouble(mDelayTime) > 99999) {
                noteFirstErrorEditText(mEtDelayDeliveryTime);
                if (mErrorHint == null) {
                    mErrorHint = "成交后延期最大值为99999";
                }
                mEtDelayDeliveryTime.setError("最大值为99999");
                return false;
            }
            return true;
        }
        //其他情况时直接返回成功
        return true;
    }

    /**
     * 检验买方保证金
     */
    private boolean checkBuyerDeposite() {
        // A lone "." counts as empty. Decimals are counted after the point: "12.345" gives 6 - 2 -
        // 1 = 3 places and fails, while "12.3" gives 1 and passes.
        mEtBuyerDeposit.setError(null);
        mBuyerDeposit = mEtBuyerDeposit.getText().toString().trim();
        if (mBuyerDeposit.equals("") || ".".equals(mBuyerDeposit)) {
            noteFirstErrorEditText(mEtBuyerDeposit);
            mEtBuyerDeposit.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "买方履约保证金不能为空";
            }
            return false;
        } else {
            int decimalDigit = 0;
            if (mBuyerDeposit.contains(".")) {
                decimalDigit = mBuyerDeposit.length() - mBuyerDeposit.indexOf(".") - 1;
            }
            if (decimalDigit > 2) {
                noteFirstErrorEditText(mEtBuyerDeposit);
                mEtBuyerDeposit.setError("最多2位小数");
                if (mErrorHint == null) {
                    mErrorHint = "买方履约保证金最多2位小数";
                }
                return false;
            } else if (Double.parseDouble(mBuyerDeposit) > 9999999999999.99) {
                noteFirstErrorEditText(mEtBuyerDeposit);
                mEtBuyerDeposit.setError("最大值为9999999999999.99");
                if (mErrorHint == null) {
                    mErrorHint = "买方履约保证金最大值为9999999999999.99";
                }
                return false;
            }
        }
        //都没取到返回值的情况下默认成功
        return true;
    }

    /**
     * 检验卖方保证金
     */
    private boolean checkSellerDeposite() {
        // Applies the same empty, decimal-place and cap rules as checkBuyerDeposite to the seller
        // field.
        mEtSellerDeposit.setError(null);
        mSellerDeposit = mEtSellerDeposit.getText().toString().trim();
        if (mSellerDeposit.equals("") || ".".equals(mSellerDeposit)) {
            noteFirstErrorEditText(mEtSellerDeposit);
            mEtSellerDeposit.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "卖方履约保证金不能为空";
            }
            return false;
        } else {
            int decimalDigit = 0;
            if (mSellerDeposit.contains(".")) {
                decimalDigit = mSellerDeposit.length() - mSellerDeposit.indexOf(".") - 1;
            }
            if (decimalDigit > 2) {
                noteFirstErrorEditText(mEtSellerDeposit);
                mEtSellerDeposit.setError("最多2位小数");
                if (mErrorHint == null) {
                    mErrorHint = "卖方履约保证金最多2位小数";
                }
                return false;
            } else if (Double.parseDouble(mSellerDeposit) > 9999999999999.99) {
                noteFirstErrorEditText(mEtSellerDeposit);
                mEtSellerDeposit.setError("最大值为9999999999999.99");
                if (mErrorHint == null) {
                    mErrorHint = "卖方履约保证金最大值为9999999999999.99";
                }
                return false;
            }
        }
        //都没取到返回值的情况下默认成功
        return true;
    }

    /**
     * 检验附加条款
     */
    private boolean checkExtraTerm() {
        mEtExtraTerm.setError(null);
        mExtraTerm = mEtExtraTerm.getText().toString().trim();
        // An empty value is allowed; only text longer than 256 characters after trimming fails.
        if (mExtraTerm.length() > 256) {
            noteFirstErrorEditText(mEtExtraTerm);
            mEtExtraTerm.setError("最多256个字符");
            if (mErrorHint == null) {
                mErrorHint = "附加条款最多256个字符";
            }
            return false;
        }
        return true;
    }

    /**
     * 尝试吧第一个错误输入框标记,标记并让第一个错误输入框获取焦点
     */
    private void noteFirstErrorEditText(EditText etMaybeFirst) {
        // Acts only during a publish check and only for the first failure. Because the checks run
        // in form order, that is the topmost bad field, which then takes focus.
        if (mEtFirstError != null || !mIsPressPublish) {
            return;
        }
        mEtFirstError = etMaybeFirst;
        mEtFirstError.requestFocus();
    }

    private boolean checkAllSelectFrame() {
        // The && stops at the first missing choice, so at most one toast shows per check.
        return checkDeliveryWarehouseId() && checkDesignatedDate();
    }

    /**
     * 检查交收仓库是否已经选择
     */
    private boolean checkDeliveryWarehouseId() {
        boolean correct = true;
        // The id comes from the picker, a template or a delivery note, and
        // deleteDeliveryDetailDataFromUI sets it back to null.
        if (mDeliveryPlaceType == DESIGNATED_WAREHOUSE) {
            if (mDeliveryWarehouseId == null) {
                showToast("请选择交收仓库");
                correct = false;
            }
        }
        return correct;
    }

    /**
     * 检验指定的交收日期
     */
    private boolean checkDesignatedDate() {
        if (mPrepareTermType == DESIGNATED_DELIVERY_DATE) {
            if (mDesignatedDate == null) {
                showToast("请选择交货日期");
                return false;
            } else {
                // Both dates become yyyyMMdd integers, so numeric order matches calendar order: a
                // date one day after the trade day passes, and the trade day itself fails. The
                // stored date loses its dashes here, which is why the getData methods take the
                // date from the text view instead.
                String currentDate = MemoryData.getInstance().getSystemInfo().getTradeDay().replace("-", "");
                mDesignatedDate = mDesignatedDate.replace("-", "");
                if (Integer.parseInt(mDesignatedDate) <= Integer.parseInt(currentDate)) {
                    showToast("日期必须晚于" + currentDate);
                    return false;
                }
            }
        }
        //其他情况时返回成功
        return true;
    }

    /**
     * 异步加载待发布数据的异步任务
     */
    private class PublishAsyncTask extends AsyncTask<Void, Void, OrderSubmitReqVO> {
        /**
         * Fills the user id and session id, then lets the activity fill the rest of the request on
         * the worker thread. onPostExecute hands the request to a CommunicateTask bound to this
         * fragment and queues it in MemoryData.
         */
        @Override
        protected OrderSubmitReqVO doInBackground(Void... params) {

            OrderSubmitReqVO orderSubmitReqVO = new OrderSubmitReqVO();

            orderSubmitReqVO.setUserID(UserService.getInstance().getUser().getUserId());
            orderSubmitReqVO.setSessionID(UserService.getInstance().getUser().getSessionId());
            mActivity.getDataFromUIForPublish(orderSubmitReqVO);

            return orderSubmitReqVO;
        }

        @Override
        protected void onPostExecute(OrderSubmitReqVO orderSubmitReqVO) {
            CommunicateTask task = new CommunicateTask(EntrustPublishDIFragment.this, orderSubmitReqVO);
            task.setDialogType(2);
            MemoryData.getInstance().addTask(task);
        }
    }

    /**
     * 保存模板到服务器
     */
    private void saveTemplate() {
        // Runs the full validation again and needs a logged-in user; if either fails, nothing is
        // sent. publish() calls it after its own checks, while the template button calls it
        // directly.
        if (checkData() && UserService.getInstance().getUser() != null) {
            TemplateAddOrUpdateReqVO templateAddOrUpdateReqVO = new TemplateAddOrUpdateReqVO();
            //填入登录信息
            templateAddOrUpdateReqVO.setUserID(UserService.getInstance().getUser().getUserId());
            templateAddOrUpdateReqVO.setSessionID(UserService.getInstance().getUser().getSessionId());
            // A template ID is sent only when editing a template, so the server updates that
            // template rather than adding a new one.
            if (mStartFrom == EntrustPublishActivity.OPEN_FROM_EDIT_TEMPLATE && mActivity.mTemplateId != null) {
                templateAddOrUpdateReqVO.setTemplateId(mActivity.mTemplateId);
            }
            //从UI获取信息
            mActivity.getDataFromUIForSaveTemplate(templateAddOrUpdateReqVO);
            //新建异步任务对象
            CommunicateTask communicateTask = new CommunicateTask(EntrustPublishDIFragment.this, templateAddOrUpdateReqVO);

            // When publishing, the template request runs alongside publish and uses dialog type 2,
            // like the publish task. The other modes use type 1 with their own message.
            if (mStartFrom != EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH) {
                communicateTask.setDialogType(1);
                communicateTask.setDialogMessage("模板上传中，请稍后...");
            } else {
                communicateTask.setDialogType(2);
            }
            //将异步任务放入列表
            MemoryData.getInstance().addTask(communicateTask);
        }
    }

    /**
     * Shared by the form rows, the bottom buttons and the date dialog's own buttons, and
     * dispatched by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_delivery_warehouse_num:
                    //选择仓库
                    showWareHousePickDialog();
                    break;
                case R.id.rl_designated_delivery_date:
                    //设置指定的交收日期
                    showDatePickDialog();
                    break;
                case R.id.tv_date_cancle:
                    //取消选择日期,直接关闭对话框
                    mDatePickDialog.dismiss();
                    break;
                // DatePicker months count from 0, hence the +1. Month and day are zero-padded so
                // the text is always yyyy-MM-dd, e.g. month index 2 becomes "03" and day 7 becomes
                // "07".
                case R.id.tv_date_confirm:
                    String year = String.valueOf(mDatePicker.getYear());
                    String month = String.valueOf(mDatePicker.getMonth() + 1);
                    String day = String.valueOf(mDatePicker.getDayOfMonth());
                    if (month.length() == 1) {
                        month = "0" + month;
                    }
                    if (day.length() == 1) {
                        day = "0" + day;
                    }
                    mDesignatedDate = year + "-" + month + "-" + day;
                    Log.d("选择日期", mDesignatedDate + "ghxa");
                    mTvDesignatedDeliveryDate.setText(mDesignatedDate);
                    mDatePickDialog.dismiss();
                    break;
                case R.id.tv_prev_second:
                    //上一步
                    if (mContext instanceof EntrustPublishActivity) {
                        // Steps the activity's ViewPager back one page; on the first page nothing
                        // happens.
                        ViewPager viewPager = mActivity.mViewPager;
                        if (viewPager.getCurrentItem() > 0) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                        }
                    }
                    //隐藏软键盘
                    hideInput(mActivity, view);
                    break;
                // Only the two template modes show this button; in publish mode a template is
                // saved through the checkbox instead.
                case R.id.tv_add_to_template:
                    //保存模板
                    if (mStartFrom == EntrustPublishActivity.OPEN_FROM_EDIT_TEMPLATE) {
                        saveTemplate();
                    } else if (mStartFrom == EntrustPublishActivity.OPEN_FROM_ADD_TEMPLATE) {
                        //行情大厅进入定制交易时加入模板
                        saveTemplate();
                    }
                    break;
                case R.id.tv_click_publish:
                    //提交发布
                    mIsPressPublish = true;
                    // The publish flag was set just above, so this validation moves focus to the
                    // first bad field.
                    publish();
                    break;
                case R.id.tv_read_term:
                    //查看市场条款
                    startActivity(new Intent(mActivity, MarketTermActivity.class));
                    break;
            }
        }
    };


    /**
     * 设置自己选中的各个按钮的状态值
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Only the place and term choices change the layout. Place switches between the
            // warehouse row and the address block. Term enables either the delay field or the date
            // row and greys out the other.
            switch (checkedId) {
                case R.id.rb_agreement_delivery:
                    //约定交收
                    mDeliveryType = AGREEMENT_DELIVERY;
                    break;
                case R.id.rb_money_first:
                    //款前
                    mPaymentType = MONEY_FIRST;
                    break;
                case R.id.rb_goods_first:
                    //货前
                    mPaymentType = GOODS_FIRST;
                    break;
                case R.id.rb_no_limit:
                    //不限
                    mPaymentType = NO_LIMIT;
                    break;
                case R.id.rb_designated_warehouse:
                    //指定仓库
                    mDeliveryPlaceType = DESIGNATED_WAREHOUSE;
                    //指定仓库
                    mLlDeliveryWarehouseIdAll.setVisibility(View.VISIBLE);
                    //隐藏交收地址部分
                    mLlDeliveryAddressAll.setVisibility(View.GONE);
                    break;
                case R.id.rb_designated_place:
                    //指定交易地点
                    mDeliveryPlaceType = DESIGNATED_PLACE;
                    //显示交收地址
                    mLlDeliveryAddressAll.setVisibility(View.VISIBLE);
                    //隐藏该项条目其他内容
                    mLlDeliveryWarehouseIdAll.setVisibility(View.GONE);
                    break;
                case R.id.rb_delay_delivery_date:
                    //交收延期时间
                    mPrepareTermType = DELAY_DELIVERY_TIME;
                    mEtDelayDeliveryTime.setEnabled(true);
                    mRlDeliveryDate.setEnabled(false);
                    mEtDelayDeliveryTime.setTextColor(getResources().getColor(R.color.text_black));
                    mTvDesignatedDeliveryDate.setTextColor(getResources().getColor(R.color.text_gray));
                    break;
                case R.id.rb_designated_delivery_date:
                    //指定的交收日期
                    mPrepareTermType = DESIGNATED_DELIVERY_DATE;
                    mEtDelayDeliveryTime.setEnabled(false);
                    mRlDeliveryDate.setEnabled(true);
                    // Clears any stale error on the delay field, since the date term no longer
                    // validates it.
                    mEtDelayDeliveryTime.setError(null);
                    mEtDelayDeliveryTime.setTextColor(getResources().getColor(R.color.text_gray));
                    mTvDesignatedDeliveryDate.setTextColor(getResources().getColor(R.color.text_black));
                    break;
            }
        }
    };

    /**
     * 设置EditText失去焦点时的校验动作
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Runs the matching single-field check when a field loses focus. The publish flag is
            // false at that point, so errors are marked without moving focus.
            if (!hasFocus) {
                //失去焦点时检验
                if (view == mEtDeliveryAddress) {
                    checkDeliveryAddress();
                } else if (view == mEtDelayDeliveryTime) {
                    checkDelayTime();
                } else if (view == mEtBuyerDeposit) {
                    checkBuyerDeposite();
                } else if (view == mEtSellerDeposit) {
                    checkSellerDeposite();
                }
            }
        }
    };

    //时间选择
    private void showDatePickDialog() {
        // The dialog and picker are built once and reused, so the last chosen date stays selected
        // when it reopens.
        if (mDatePickDialog == null) {
            mViewDatePickDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_pick, null);
            mTvDateConfirm = (TextView) mViewDatePickDialog.findViewById(R.id.tv_date_confirm);
            mTvDateConfirm.setOnClickListener(onClickListener);
            TextView dateCancleTextView = (TextView) mViewDatePickDialog.findViewById(R.id.tv_date_cancle);
            dateCancleTextView.setOnClickListener(onClickListener);
            mDatePicker = (DatePicker) mViewDatePickDialog.findViewById(R.id.date_picker);

            // The earliest selectable date is the trade day plus 24 × 3600 × 1000 = 86,400,000 ms,
            // one day, in line with checkDesignatedDate's rule that the date must fall after the
            // trade day. setMinDate needs API 11. If the trade day fails to parse, no minimum is
            // set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                String systemDate = UserService.getInstance().getTradeDay();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    Date tradeDate = df.parse(systemDate);
                    mDatePicker.setMinDate(tradeDate.getTime() + 24 * 3600 * 1000);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            mDatePickDialog = new AlertDialog.Builder(mContext).setView(mViewDatePickDialog).create();
        }
        mDatePickDialog.show();
    }


    private void showWareHousePickDialog() {
        // The picker is built once. Each time it opens it preselects the last chosen row, and a
        // pick stores the warehouse id found at that index and shows the "id-name" label.
        if (mWareHouseStringArray != null) {
            if (mWareHousePickerDialogFragment == null) {
                mWareHousePickerDialogFragment = new PickerDialogFragment();
                mWareHousePickerDialogFragment.setTitle("选择仓库");
                mWareHousePickerDialogFragment.setStringArray(mWareHouseStringArray);
                mWareHousePickerDialogFragment.setOnStringCheckedListener(new PickerDialogFragment.OnStringCheckedListener() {
                    @Override
                    public void onStringChecked(int position, String checkedString) {
                        mCurPickerSelection = position;
                        //保存仓库编号
                        mDeliveryWarehouseId = mWareHouseList.get(mCurPickerSelection).getWarID();

                        mTvDeliveryWarehouseId.setText(checkedString);
                    }
                });
            }
            // Showing a dialog fragment that is already added would fail, so taps while it is open
            // are ignored.
            if (!mWareHousePickerDialogFragment.isAdded()) {
                mWareHousePickerDialogFragment.setSelectPosition(mCurPickerSelection);
                mWareHousePickerDialogFragment.show(getFragmentManager(), "PickerDialogFragment");
            }
        }
    }

    /**
     * 往UI填充数据，主要是为了使用模板
     */
    @Override
    public void fillDataToUI(TemplateDetailRepVO templateDetailsRepVO) {
        // Clears old error marks, then sets each radio group from the template codes. check()
        // fires onCheckedChangeListener when the choice changes, so mode fields and visibility
        // update as if the user had tapped.
        mEtDelayDeliveryTime.setError(null);
        mEtDeliveryAddress.setError(null);
        mEtBuyerDeposit.setError(null);
        mEtSellerDeposit.setError(null);

        String deliveryType = templateDetailsRepVO.getResult().getSettlementType();
        // "0" is the only delivery type code acted on; any other value leaves the current choice
        // unchanged.
        if ("0".equals(deliveryType)) {   //约定交收
            mRgDeliveryType.check(R.id.rb_agreement_delivery);
        }

        String deliveryPlaceType = templateDetailsRepVO.getResult().getSettlementAddressType();
        if ("1".equals(deliveryPlaceType)) {   //指定仓库
            mRgDeliveryPlaceType.check(R.id.rb_designated_warehouse);
            // Looks the id up in the local list to show its "id-name" label and preselect the
            // picker. An id not in the list leaves the label and the selection as they were.
            mDeliveryWarehouseId = templateDetailsRepVO.getResult().getSettlementWareID();
            //从仓库列表中查找编号对应的仓库名
            for (int i = 0; i < mWareHouseList.size(); i++) {
                SystemInfoRepVO.War war = mWareHouseList.get(i);
                if (war.getWarID().equals(mDeliveryWarehouseId)) {
                    mCurPickerSelection = i;
                    mTvDeliveryWarehouseId.setText(mDeliveryWarehouseId + "-" + war.getWarName());
                    break;
                }
            }
        } else {   //指定交易地点
            mRgDeliveryPlaceType.check(R.id.rb_designated_place);
            mEtDeliveryAddress.setText(templateDetailsRepVO.getResult().getSettlementAddress());
        }

        String prepare = templateDetailsRepVO.getResult().getSettlementDayType();
        // "0" means a delay term; any other value is a fixed date, which is stored in both the
        // text view and mDesignatedDate so checkDesignatedDate can see it.
        if ("0".equals(prepare)) {   //延期时间
            mRgPrepare.check(R.id.rb_delay_delivery_date);
            mEtDelayDeliveryTime.setText(templateDetailsRepVO.getResult().getSettlementTerm());
        } else {   //指定交收日期
            mRgPrepare.check(R.id.rb_designated_delivery_date);
            mTvDesignatedDeliveryDate.setText(templateDetailsRepVO.getResult().getSettlementDate());
            mDesignatedDate = templateDetailsRepVO.getResult().getSettlementDate();
        }

        mEtExtraTerm.setText(templateDetailsRepVO.getResult().getCodicil());

    }

    /**
     * 往UI填入交割单信息
     */
    @Override
    public void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO deliveryNoteDetailRepVO) {
        // Locks delivery to the delivery note's warehouse: the place is forced to warehouse, the
        // row stops responding to taps, and the typed-address option is hidden. The label is
        // updated only if the id is in the shared list.
        mEtBuyerDeposit.setError(null);
        mEtSellerDeposit.setError(null);
        mDeliveryWarehouseId = deliveryNoteDetailRepVO.getResult().getWareHouseId();
        List<SystemInfoRepVO.War> warList = MemoryData.getInstance().getWarList();
        for (int i = 0; warList != null && i < warList.size(); i++) {
            if (mDeliveryWarehouseId.equals(warList.get(i).getWarID())) {
                mTvDeliveryWarehouseId.setText(mDeliveryWarehouseId + "-" + warList.get(i).getWarName());
            }
        }
        mRgDeliveryPlaceType.check(R.id.rb_designated_warehouse);
        mRlDeliveryWarehouseId.setEnabled(false);
        mRbDesignedPlace.setVisibility(View.GONE);
    }

    /**
     * 清除UI中的交割单信息
     */
    @Override
    public void deleteDeliveryDetailDataFromUI() {
        // Undoes the delivery-note lock. Clearing the id makes checkDeliveryWarehouseId require a
        // new pick, while the place choice stays at warehouse.
        mDeliveryWarehouseId = null;
        mRlDeliveryWarehouseId.setEnabled(true);
        mTvDeliveryWarehouseId.setText("");
        mRbDesignedPlace.setVisibility(View.VISIBLE);
    }


    /**
     * 从UI收集数据准备发布
     *
     * @param orderSubmitReqVO 提交委托的请求对象，用户信息已经被填充
     */
    @Override
    public void getDataFromUIForPublish(OrderSubmitReqVO orderSubmitReqVO) {
        //保证金支付期限
        orderSubmitReqVO.setDepositPayTerm(MemoryData.getInstance().getSystemInfo().getTPT());
        //交收方式
        orderSubmitReqVO.setSettlementType(String.valueOf(mDeliveryType));
        //交收地点类型
        orderSubmitReqVO.setSettlementAddressType(String.valueOf(mDeliveryPlaceType));
        // Sends only the field that matches the chosen place and term type. Text values are the
        // copies taken at the last validation, and the fixed date is read from the text view in
        // yyyy-MM-dd form.
        if (mDeliveryPlaceType == DESIGNATED_WAREHOUSE) {
            //指定仓库
            orderSubmitReqVO.setSettlementWareID(mDeliveryWarehouseId);
        } else if (mDeliveryPlaceType == DESIGNATED_PLACE) {
            //指定交收地址
            orderSubmitReqVO.setSettlementAddress(mDeliveryAddress);
        }
        //交货日期类型
        orderSubmitReqVO.setSettlementDayType(String.valueOf(mPrepareTermType));
        if (mPrepareTermType == DELAY_DELIVERY_TIME) {
            //交收延期时间
            orderSubmitReqVO.setSettlementTerm(mDelayTime);
        } else if (mPrepareTermType == DESIGNATED_DELIVERY_DATE) {
            //指定交收日期
            orderSubmitReqVO.setSettlementDate(mTvDesignatedDeliveryDate.getText().toString());
        }
        //买方履约保证金
        orderSubmitReqVO.setBuyerSecurityDeposit(mBuyerDeposit);
        //卖方履约保证金
        orderSubmitReqVO.setSellerSecurityDesposit(mSellerDeposit);
        //附加条目
        orderSubmitReqVO.setCodicil(mExtraTerm);
    }

    /**
     * 填写模板，保存模板时从UI取出，除基本信息外的其他信息
     */
    @Override
    public void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO templateAddOrUpdateReqVO) {
        //保证金支付期限
        templateAddOrUpdateReqVO.setDepositPayTerm(MemoryData.getInstance().getSystemInfo().getTPT());
        //交收类型
        templateAddOrUpdateReqVO.setSettlementType(String.valueOf(mDeliveryType));
        //交收地点
        templateAddOrUpdateReqVO.setSettlementAddressType(String.valueOf(mDeliveryPlaceType));
        // Follows the same mapping as getDataFromUIForPublish but fills the template request, so
        // the two should be changed together when a field is added.
        if (mDeliveryPlaceType == DESIGNATED_WAREHOUSE) {
            //指定仓库
            templateAddOrUpdateReqVO.setSettlementWareID(mDeliveryWarehouseId);
        } else if (mDeliveryPlaceType == DESIGNATED_PLACE) {
            //指定交收地点
            templateAddOrUpdateReqVO.setSettlementAddress(mDeliveryAddress);
        }
        //准备货款方式
        templateAddOrUpdateReqVO.setSettlementDayType(String.valueOf(mPrepareTermType));
        if (mPrepareTermType == DELAY_DELIVERY_TIME) {
            //延期交收时间
            templateAddOrUpdateReqVO.setSettlementTerm(mDelayTime);
        } else if (mPrepareTermType == DESIGNATED_DELIVERY_DATE) {
            //指定交货日期
            templateAddOrUpdateReqVO.setSettlementDate(mTvDesignatedDeliveryDate.getText().toString());
        }
        //买方保证金
        templateAddOrUpdateReqVO.setBuyerSecurityDeposit(mBuyerDeposit);
        //卖方保证金
        templateAddOrUpdateReqVO.setSellerSecurityDesposit(mSellerDeposit);
        //指定其他条款
        templateAddOrUpdateReqVO.setCodicil(mExtraTerm);
    }

    /**
     * 在保证金类型为按照资金固定金额交纳时,如果业务选择了不按照资金固定交纳,但是当前产品标志为固定金额,则UI会断开此此保证金操作的开放
     * 此时,要用此产品资金固定标准以及委托数量 或者是00对保证金进行赋值.
     *
     * @param entrustQuantity   委托数量
     * @param fixedDepositValue 固定金额的值(可以是评级得到的值也可以是固定金额的)
     * @param isBuyer           是不是买方,true=买,false=卖
     * @param isCheck           是不是需要发生切换时提示
     * @param isSizeRated       是否是评级的前端效果控制
     */
    public void setBuyerOrSellerDepositWhenFixedValue(String entrustQuantity, String fixedDepositValue, boolean isBuyer, boolean isCheck, boolean isSizeRated) {
        // Deposit is quantity × fixed value, rounded half-up to two places, e.g. 40 × 2.5 gives
        // "100.00" and 3 × 0.125 gives "0.38". An empty quantity leaves both fields untouched.
        if (!TextUtils.isEmpty(entrustQuantity)) {
            double egQuantity = Double.parseDouble(entrustQuantity);
            double fixValue = Double.parseDouble(fixedDepositValue);
            double beSetValue = egQuantity * fixValue;
            boolean depositTypeChanged = false;//保证金发生了变化
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            if (isBuyer) {
                // The change flag compares the field's current text with the new formatted amount,
                // so the toast shows only when isCheck is true and the amount differs.
                if (!mEtBuyerDeposit.getText().toString().equals(df.format(beSetValue))) {
                    depositTypeChanged = true;
                }
                mEtBuyerDeposit.setText(df.format(beSetValue));
                if (isCheck) {
                    if (depositTypeChanged) {
                        showToast("履约保证金发生改变");
                    }
                }
            } else {
                if (!mEtSellerDeposit.getText().toString().equals(df.format(beSetValue))) {
                    depositTypeChanged = true;
                }
                // When isSizeRated is set, the seller field gets "0.00" whatever the computed
                // amount is; the change flag was already computed against the computed amount.
                if (isSizeRated) {
                    mEtSellerDeposit.setText("0.00");
                } else {
                    mEtSellerDeposit.setText(df.format(beSetValue));
                }
                if (isCheck) {
                    if (depositTypeChanged) {
                        showToast("履约保证金发生改变");
                    }
                }
            }
        }
    }

    /**
     * 当保证金标准为按照比率时,改变界面表现.
     *
     * @param entrustQuantity 委托数量
     * @param entrustPrice    委托价格
     * @param rateValue       比率的值
     * @param isBuyer         是不是买方,true=买,false=卖
     * @param isCheck         是不是需要发生切换时提示
     * @param isSizeRated     是否是评级的前端效果控制
     */
    public void setBuyerOrSellerDepositWhenRate(String entrustQuantity, String entrustPrice, String rateValue, boolean isBuyer, boolean isCheck, boolean isSizeRated) {
        // Deposit is quantity × price × rate, with an empty rate treated as 0, e.g. 10 × 200 ×
        // 0.05 gives "100.00". Both quantity and price are required; otherwise neither field
        // changes.
        if (!TextUtils.isEmpty(entrustQuantity) && !TextUtils.isEmpty(entrustPrice)) {
            double egQuantity = Double.parseDouble(entrustQuantity);
            double egPrice = Double.parseDouble(entrustPrice);
            double rateFloat = 0;
            if (!TextUtils.isEmpty(rateValue)) {
                rateFloat = Double.parseDouble(rateValue);
            }
            double beSetValue = egQuantity * egPrice * rateFloat;
            boolean depositTypeChanged = false;//保证金发生了变化
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            if (isBuyer) {
                if (!mEtBuyerDeposit.getText().toString().equals(df.format(beSetValue))) {
                    depositTypeChanged = true;
                }
                mEtBuyerDeposit.setText(df.format(beSetValue));
                if (isCheck) {
                    if (depositTypeChanged) {
                        showToast("履约保证金发生改变");
                    }
                }
            } else {
                if (!mEtSellerDeposit.getText().toString().equals(df.format(beSetValue))) {
                    depositTypeChanged = true;
                }
                // Follows the same isSizeRated rule as the fixed-value method: "0.00" is set, and
                // the flag above still reflects the computed amount.
                if (isSizeRated) {
                    mEtSellerDeposit.setText("0.00");
                } else {
                    mEtSellerDeposit.setText(df.format(beSetValue));
                }
                if (isCheck) {
                    if (depositTypeChanged) {
                        showToast("履约保证金发生改变");
                    }
                }
            }


        }
    }
}
