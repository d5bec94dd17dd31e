/*
 * Drives the first input page of an entrust-publish flow: price, quantity, minimum order,
 * increment step, trade way, deposit choice and info validity period. Edits to price or quantity
 * recompute buyer and seller deposits on the host activity. The deposit rule comes from the user's
 * margin setting, then the breed info, then system defaults, in that order. Each text field is
 * validated when it loses focus, and all of them again when Next is pressed; the first failing
 * message is kept in the inherited mErrorHint. Validation caches trimmed field text in string
 * fields, and the getDataFromUI methods copy those caches into request objects, so they give
 * current values only after checkData has passed.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.util.NumberValid;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;

/**
 * 委托发布第一步
 */
public class EntrustPublishTIFragment extends EntrustPublishBaseFragment {

	/**
	 * These values are sent as the trade way.
	 */
	private final int DIRECT_TRANSACTION = 1;//不议价成交
	/**
	 * fillDataToUI maps a template's trade way back to these buttons: "1" and "2" select their
	 * buttons, and any other value selects the must-bargain button.
	 */
	private final int CAN_BARGAIN_TRANSACTION = 2;//可议价成交
	private final int HAVE_TO_BARGAIN_TRANSACTION = 3;//必须议价成交
	/**
	 * 交易方式
	 */
	private int mTransactionMode = CAN_BARGAIN_TRANSACTION;

	/**
	 * The radio listener only ever assigns this value, so mIsPayDeposit stays 1 throughout the
	 * shown code.
	 */
	private final int DIRECT_PAY_DEPOSIT = 1;//直接缴纳
	private int mIsPayDeposit = DIRECT_PAY_DEPOSIT;//是否缴纳保证金

	/**
	 * Long-term validity is sent as "-1" in vaildHours, while the designated term sends the number
	 * typed in the term field.
	 */
	private final int LONG_TIME_AVAILABLE = 0;//长期有效
	private final int DESIGNED_TERM = 1;//指定有效期
	/**
	 * Defaults to the designated term, so checkInfoTerm validates the term field until the
	 * long-term button is chosen.
	 */
	private int mInfoTerm = DESIGNED_TERM;

	private RadioGroup mRgTransactionMode;
	private RadioButton mRbNoBargain;
	private RadioButton mRbCanBargain;
	private RadioButton mRbHaveToBargain;

	private RadioGroup mRgIsPayDeposit;
	private RadioButton mRbPayDeposit;
	private ViewGroup mLlIsPayDepositAll;

	private RadioGroup mRgInfoTerm;
	private RadioButton mRbInfoTermLong;
	private RadioButton mRbDesignatedInfoTerm;
	private ViewGroup mLlDesignatedInfoTerm;

	private EditText mEtCommodityPrice;
	/**
	 * Trimmed price text cached by checkCommodityPrice even when invalid; both getDataFromUI
	 * methods send this cached copy, not the live field text.
	 */
	private String mCommodityPrice;

	private TextView mTvEntrustNumTitle;
	private EditText mEtEntrustNum;
	/**
	 * Written by both checkEntrustNum and checkOderMinNum; checkUnit compares against whichever of
	 * them stored it last.
	 */
	private String mEntrustNum;

	private TextView mTvOderMinNumTitle;
	private EditText mEtOderMinNum;
	private String mOderMinNum;

	private EditText mEtUnit;
	private String mUnit;

	private EditText mEtDesignatedInfoTerm;
	/**
	 * Refreshed only by checkInfoTerm, and only while the designated term is selected.
	 */
	private String mDesignedInfoTerm;

	private TextView mTvPrev;
	private TextView mTvNext;

	/**
	 * Set only by the Next click and cleared by checkData, so focus jumps to an error field only
	 * during a Next press and never on a plain loss of focus.
	 */
	private boolean mIsPressNext = false;//标识符 是否按下下一步按钮
	/**
	 * Reset to null after every checkData, so the next Next press can pick a new first error
	 * field.
	 */
	private EditText mEtFirstError;//第一个错误信息的EditText

	/**
	 * Copied from the host activity in onCreateView; it decides whether the deposit section stays
	 * visible and whether the must-bargain permission test applies.
	 */
	private int mStartFrom;

	private Drawable mDrawableChecked;

	@Override
	protected void onReceiveRep(RepVO vo) {

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mDrawableChecked = getResources().getDrawable(R.drawable.ic_selected);
		View view = inflater.inflate(R.layout.fragment_entrust_publish_ti, null);

		mTvEntrustNumTitle = view.findViewById(R.id.tv_num_title);
		mTvOderMinNumTitle = view.findViewById(R.id.tv_min_num_title);

		mEtCommodityPrice = view.findViewById(R.id.et_commodity_price);
		mEtEntrustNum = view.findViewById(R.id.et_entrust_num);
		mEtOderMinNum = view.findViewById(R.id.et_oder_min_num);
		mEtUnit = view.findViewById(R.id.et_unit);
		mEtDesignatedInfoTerm = view.findViewById(R.id.et_designated_info_term);

		mRbNoBargain = view.findViewById(R.id.rb_no_bargain_transaction);
		mRbCanBargain = view.findViewById(R.id.rb_can_bargain_transaction);
		mRbHaveToBargain = view.findViewById(R.id.rb_have_to_bargain_transaction);
		mRbInfoTermLong = view.findViewById(R.id.rb_info_term_long);
		mRbDesignatedInfoTerm = view.findViewById(R.id.rb_designated_info_term);
		mRbPayDeposit = view.findViewById(R.id.rb_pay_deposit);

		mLlIsPayDepositAll = view.findViewById(R.id.ll_is_pay_deposit);
		mLlDesignatedInfoTerm = view.findViewById(R.id.ll_designated_info_term);

		mRgTransactionMode = view.findViewById(R.id.rg_transaction_mode);
		mRgIsPayDeposit = view.findViewById(R.id.rg_is_pay_deposit);
		mRgInfoTerm = view.findViewById(R.id.rg_info_term);

		mTvPrev = view.findViewById(R.id.tv_prev_first);
		mTvNext = view.findViewById(R.id.tv_next_second);

		//设置部分默认初始值
		mEtDesignatedInfoTerm.setText(MemoryData.getInstance().getSystemInfo().getOVT());

		//设置输入框等监听
		mEtCommodityPrice.setOnFocusChangeListener(onFocusChangeListener);
		mEtEntrustNum.setOnFocusChangeListener(onFocusChangeListener);
		mEtOderMinNum.setOnFocusChangeListener(onFocusChangeListener);
		mEtUnit.setOnFocusChangeListener(onFocusChangeListener);
		mEtDesignatedInfoTerm.setOnFocusChangeListener(onFocusChangeListener);
		// Typing a quantity recomputes deposits at once; empty text and a lone "." are skipped
		// because they cannot be parsed as numbers. Text set from code, as in fillDataToUI, also
		// fires this watcher.
		mEtEntrustNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (!TextUtils.isEmpty(editable.toString())) {
					String quantity = editable.toString();
					if (!".".equals(quantity)) {
						reCalculateDepositQuantity(quantity);
					}
				}
			}
		});
		// The price watcher skips the same inputs but only touches rate-based deposits, since
		// fixed-value deposits do not depend on the price.
		mEtCommodityPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (!TextUtils.isEmpty(editable.toString())) {
					String price = editable.toString();
					if (!".".equals(price)) {
						reCalculateDepositPrice(price);
					}
				}
			}
		});

		mTvPrev.setOnClickListener(onClickListener);
		mTvNext.setOnClickListener(onClickListener);
		mRgTransactionMode.setOnCheckedChangeListener(onCheckedChangeListener);
		mRgIsPayDeposit.setOnCheckedChangeListener(onCheckedChangeListener);
		mRgInfoTerm.setOnCheckedChangeListener(onCheckedChangeListener);

		// The cast requires the host activity to be an EntrustPublishActivity; any other host
		// throws ClassCastException here.
		mStartFrom = ((EntrustPublishActivity) getActivity()).mStartFrom;

		//仅当mStartFrom为3时显示是否缴纳保证金选项
		if (mStartFrom != EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH) {
			// GONE rather than INVISIBLE frees the section's space; showOrHidePayDepositLayout can
			// show it again later.
			mLlIsPayDepositAll.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * 监听rb点击事件
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			// Runs for user taps and also for check() calls from code, such as those in
			// fillDataToUI and the reverts below, so a template carrying trade way 3 goes through
			// the same permission test.
			switch (checkedId) {
				case R.id.rb_no_bargain_transaction:
					mTransactionMode = DIRECT_TRANSACTION;
					break;
				case R.id.rb_can_bargain_transaction:
					mTransactionMode = CAN_BARGAIN_TRANSACTION;
					break;
				case R.id.rb_have_to_bargain_transaction:
					// Only a user whose must-bargain permission is "0" and who started from entrust
					// publishing is refused. The radio button is then moved back to the previous choice.
					if ("0".equals(UserService.getInstance().getUser().getUserInfo().getCanCheckMustBargain())//没有必须议价的权限
							&& mStartFrom == EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH) {
						// The hint appears only when the host's mCurPage is 1; on any other page
						// the selection is reverted without a dialog.
						if (mActivity.mCurPage == 1) {
							showNoHaveToBargainPermissionHintDialog();
						}
						// mTransactionMode still holds the earlier choice here, because only the
						// else branch changes it. Re-checking that button fires this listener
						// again with its id, which writes the same value back.
						if (mTransactionMode == DIRECT_TRANSACTION) {
							mRgTransactionMode.check(R.id.rb_no_bargain_transaction);
						} else {//默认可议价成交
							mRgTransactionMode.check(R.id.rb_can_bargain_transaction);
						}
					} else {
						mTransactionMode = HAVE_TO_BARGAIN_TRANSACTION;
					}
					break;
				case R.id.rb_pay_deposit:
					mIsPayDeposit = DIRECT_PAY_DEPOSIT;
					break;
				// INVISIBLE keeps the term row's space, so the layout does not shift when
				// switching between the two options.
				case R.id.rb_info_term_long:
					mLlDesignatedInfoTerm.setVisibility(View.INVISIBLE);
					mInfoTerm = LONG_TIME_AVAILABLE;
					break;
				case R.id.rb_designated_info_term:
					mLlDesignatedInfoTerm.setVisibility(View.VISIBLE);
					mInfoTerm = DESIGNED_TERM;
					break;
			}
		}
	};

	/**
	 * 监听点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tv_prev_first:
					if (mContext instanceof EntrustPublishActivity) {//返回上一步骤
						ViewPager viewPager = ((EntrustPublishActivity) mContext).mViewPager;
						// Stays on the first page, because index 0 has no previous page.
						if (viewPager.getCurrentItem() > 0) {
							viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
						}
					}
					hideInput(mActivity, view);
					break;

				case R.id.tv_next_second:
					// Set before checkData so that noteFirstErrorEditText moves focus to the first
					// failing field during this pass.
					mIsPressNext = true;
					if (checkData()) {//所有数据校对正确跳转到下一步骤
						if (mContext instanceof EntrustPublishActivity) {
							ViewPager viewPager = ((EntrustPublishActivity) mContext).mViewPager;
							// Advances only while the pager's child count is greater than the
							// current index.
							if (viewPager.getChildCount() > viewPager.getCurrentItem()) {
								viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
							}
						}
						// The keyboard is hidden only on success, so it stays open for correcting
						// the focused error field.
						hideInput(mActivity, view);
					}
					break;
			}
		}
	};

	/**
	 * 对EditText设置失去焦点时触发的事件
	 */
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Gaining focus does nothing. On loss of focus only that field is checked, with
			// mIsPressNext false, so focus does not move. These checks write mErrorHint only when
			// it is null, and it is cleared only at the start of checkAllEditText.
			if (!hasFocus) {//输入框loseFocus时
				if (view == mEtCommodityPrice) {
					checkCommodityPrice();//商品单价
				} else if (view == mEtEntrustNum) {
					checkEntrustNum();//委托数量
				} else if (view == mEtOderMinNum) {
					checkOderMinNum();//起订量
				} else if (view == mEtUnit) {
					// The increment check can also mark the minimum-order field when NumberValid
					// rejects the minimum against the increment.
					checkUnit();//超出递增
				} else if (view == mEtDesignatedInfoTerm) {
					checkInfoTerm();//信息有效期
				}
			}
		}
	};


	/**
	 * 非必须议价交易的用户不能选中按钮时提示Dialog
	 */
	private AlertDialog noHaveToBargainPermissionHintDialog;
	private void showNoHaveToBargainPermissionHintDialog() {
		// The dialog is built on first use and reused for every later refusal.
		if (noHaveToBargainPermissionHintDialog == null) {
			noHaveToBargainPermissionHintDialog = new AlertDialog.Builder(mContext)
					.setTitle(getResources().getString(R.string.confirmDialogTitle))
					.setMessage("对不起，您没有选择必须议价的权限")
					.setPositiveButton(getResources().getString(R.string.ensure), null).create();
			noHaveToBargainPermissionHintDialog.setCancelable(true);
		}
		noHaveToBargainPermissionHintDialog.show();
	}

	private boolean checkData() {
		// Both branches clear the Next flag and the remembered error field, so later focus-loss
		// checks start fresh.
		if (checkAllEditText()) {
			mIsPressNext = false;
			mEtFirstError = null;
			return true;
		} else {
			mIsPressNext = false;
			mEtFirstError = null;
			return false;
		}
	}

	/**
	 * 校验所有EditText的数据是否正确
	 *
	 * @return
	 */
	private boolean checkAllEditText() {
		// Cleared first so the message reflects only this pass; each check then keeps only the
		// earliest failure.
		mErrorHint = null;
		boolean isCorrect = true;

		// The non-short-circuit &= runs every check even after one fails, so every bad field shows
		// its error mark; the order of these lines decides which message and field count as first.
		isCorrect &= checkCommodityPrice();
		isCorrect &= checkEntrustNum();
		isCorrect &= checkOderMinNum();
		isCorrect &= checkUnit();
		isCorrect &= checkInfoTerm();

		return isCorrect;
	}

	/**
	 * 委托数量变化时重新计算保证金
	 */
	private void reCalculateDepositQuantity(String quantity) {
		// The publishing side's deposit comes from the user's margin setting for the current breed
		// when one exists. The other side then uses the breed's deposit settings, or the system
		// DMM type and DMR value when the breed has none.
		UserInfoRepVO.MarginSetting marginSetting = null;//该品种的保证金参数
		if (UserService.getInstance().getUser() != null) {
			marginSetting = UserService.getInstance().getUser().getMarginSettingByBreedID(mActivity.getCurCommodityTypeId());
		}
		BreedCommodityQueryRepVO.BreedInfo breedInfo = MemoryData.getInstance().getBreedInfo(mActivity.getCurCommodityTypeId());//品种信息
		if (marginSetting != null) {//该品种有保证金参数
			//买
			if (mActivity.getCurBuyOrSell() == EntrustPublishBIFragment.FLAG_BUY) {
				if ("1".equals(marginSetting.getMarginType())) {//买定值
					// On the buy side the fourth argument is always false, while the sell branch
					// passes getIsRated() instead.
					mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, marginSetting.getMarginValue(), true, false);
					String depositType;
					String deposit;
					// For example, a breed with a blank deposit type makes isBreedInfoDepositEmpty
					// return true, so the seller side falls back to the system DMM type and DMR
					// value.
					if (isBreedInfoDepositEmpty(breedInfo)) {
						depositType = MemoryData.getInstance().getSystemInfo().getDMM();
						deposit = MemoryData.getInstance().getSystemInfo().getDMR();
					} else {
						depositType = breedInfo.getDepositType();
						deposit = breedInfo.getDeposit();
					}
					//卖
					if ("1".equals(depositType)) {//定值
						mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, deposit, false, false);
					} else {//定价比例
						mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(), deposit,
								false, false);
					}
				} else {//买定价比例
					mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(),
							marginSetting.getMarginValue(), true, false);
					String depositType;
					String deposit;
					if (isBreedInfoDepositEmpty(breedInfo)) {
						depositType = MemoryData.getInstance().getSystemInfo().getDMM();
						deposit = MemoryData.getInstance().getSystemInfo().getDMR();
					} else {
						depositType = breedInfo.getDepositType();
						deposit = breedInfo.getDeposit();
					}
					//卖
					if ("1".equals(depositType)) {//定值
						mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, deposit, false, false);
					} else {//定价比例
						mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(), deposit,
								false, false);
					}
				}
			} else if (mActivity.getCurBuyOrSell() == EntrustPublishBIFragment.FLAG_SELL) {//卖
				if ("1".equals(marginSetting.getMarginType())) {//卖定值
					mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, marginSetting.getMarginValue(), false,
							mActivity.getIsRated());
					String depositType;
					String deposit;
					if (isBreedInfoDepositEmpty(breedInfo)) {
						depositType = MemoryData.getInstance().getSystemInfo().getDMM();
						deposit = MemoryData.getInstance().getSystemInfo().getDMR();
					} else {
						depositType = breedInfo.getDepositType();
						deposit = breedInfo.getDeposit();
					}
					//买
					if ("1".equals(depositType)) {//定值
						mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, deposit, true, mActivity.getIsRated());
					} else {//定价比例
						mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(),
								deposit, true, mActivity.getIsRated());
					}
				} else {//卖定价比例
					mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(),
							marginSetting.getMarginValue(), false, mActivity.getIsRated());
					String depositType;
					String deposit;
					if (isBreedInfoDepositEmpty(breedInfo)) {
						depositType = MemoryData.getInstance().getSystemInfo().getDMM();
						deposit = MemoryData.getInstance().getSystemInfo().getDMR();
					} else {
						depositType = breedInfo.getDepositType();
						deposit = breedInfo.getDeposit();
					}
					//买
					if ("1".equals(depositType)) {//定值
						mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, deposit, true, mActivity.getIsRated());
					} else {//定价比例
						mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(),
								deposit, true, mActivity.getIsRated());
					}
				}
			}
		} else {//用户没有该品种的保证金参数
			// Without a user margin setting, buyer and seller get the same rule: the breed's rule
			// if it has one, otherwise the system defaults.
			if (!isBreedInfoDepositEmpty(breedInfo)) {//品种信息有保证金参数
				if ("1".equals(breedInfo.getDepositType())) {//定值
					mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, breedInfo.getDeposit(), true, mActivity.getIsRated());
					mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, breedInfo.getDeposit(), false, mActivity.getIsRated());
				} else {//定价比例
					mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(), breedInfo.getDeposit(),
							true, mActivity.getIsRated());
					mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(), breedInfo.getDeposit(),
							false, mActivity.getIsRated());
				}
			} else {//该品种无保证金参数，使用市场默认参数
				if ("1".equals(MemoryData.getInstance().getSystemInfo().getDMM())) {//定值
					mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, MemoryData.getInstance().getSystemInfo().getDMR(),
							true, mActivity.getIsRated());
					mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, MemoryData.getInstance().getSystemInfo().getDMR(),
							false, mActivity.getIsRated());
				} else {//定价比例
					mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(),
							MemoryData.getInstance().getSystemInfo().getDMR(), true, mActivity.getIsRated());
					mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(),
							MemoryData.getInstance().getSystemInfo().getDMR(), false, mActivity.getIsRated());
				}
			}
		}
	}

	/**
	 * 商品单价变化时重新计算保证金
	 */
	private void reCalculateDepositPrice(String price) {
		// Uses the same rule sources as reCalculateDepositQuantity, but only rate-type rules ("2")
		// are recomputed, since fixed values do not vary with price. The quantity is read from the
		// live quantity field.
		UserInfoRepVO.MarginSetting marginSetting = null;//该品种的保证金参数
		if (UserService.getInstance().getUser() != null) {
			marginSetting = UserService.getInstance().getUser().getMarginSettingByBreedID(mActivity.getCurCommodityTypeId());
		}
		BreedCommodityQueryRepVO.BreedInfo breedInfo = MemoryData.getInstance().getBreedInfo(mActivity.getCurCommodityTypeId());//品种信息
		String depositType;
		// Stays null unless a rate rule applies to the other side, so the other side's call is
		// skipped when its rule is a fixed value.
		String deposit = null;
		if (marginSetting != null) {//该品种有保证金参数
			if (mActivity.getCurBuyOrSell() == EntrustPublishBIFragment.FLAG_BUY) {//买
				if ("2".equals(marginSetting.getMarginType())) {//买定价比例
					//买
					mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price,
							marginSetting.getMarginValue(), true, false);
				}
				//卖
				if (isBreedInfoDepositEmpty(breedInfo) && "2".equals(MemoryData.getInstance().getSystemInfo().getDMM())) {//市场定价比例
					deposit = MemoryData.getInstance().getSystemInfo().getDMR();
				} else if (!isBreedInfoDepositEmpty(breedInfo) && "2".equals(breedInfo.getDepositType())) {//品种定价比例
					deposit = breedInfo.getDeposit();
				}
				if (deposit != null) {
					mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price, deposit, false, false);
				}
			} else if (mActivity.getCurBuyOrSell() == EntrustPublishBIFragment.FLAG_SELL) {//卖
				if ("2".equals(marginSetting.getMarginType())) {//卖定价比例
					mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price,
							marginSetting.getMarginValue(), false, mActivity.getIsRated());
				}
				//买
				if (isBreedInfoDepositEmpty(breedInfo) && "2".equals(MemoryData.getInstance().getSystemInfo().getDMM())) {//市场定价比例
					deposit = MemoryData.getInstance().getSystemInfo().getDMR();
				} else if (!isBreedInfoDepositEmpty(breedInfo) && "2".equals(breedInfo.getDepositType())) {//品种定价比例
					deposit = breedInfo.getDeposit();
				}
				if (deposit != null) {
					mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price, deposit, true, mActivity.getIsRated());
				}
			}
		} else {//用户没有该品种的保证金参数
			if (!isBreedInfoDepositEmpty(breedInfo)) {//品种信息有保证金参数
				depositType = breedInfo.getDepositType();
				// A fixed-value breed rule leaves both deposits untouched when the price changes.
				if ("2".equals(depositType)) {//定价比例
					mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price,
							breedInfo.getDeposit(), true, mActivity.getIsRated());
					mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price,
							breedInfo.getDeposit(), false, mActivity.getIsRated());
				}
			} else {//该品种没有保证金参数,使用市场默认参数
				depositType = MemoryData.getInstance().getSystemInfo().getDMM();
				if ("2".equals(depositType)) {//定价比例
					mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price,
							MemoryData.getInstance().getSystemInfo().getDMR(), true, mActivity.getIsRated());
					mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price,
							MemoryData.getInstance().getSystemInfo().getDMR(), false, mActivity.getIsRated());
				}
			}
		}
	}

	/**
	 * 品种信息的保证金参数是否为空
	 *
	 * @param breedInfo
	 * @return
	 */
	private boolean isBreedInfoDepositEmpty(BreedCommodityQueryRepVO.BreedInfo breedInfo) {
		// A missing breed and a breed with a blank type or blank deposit are treated alike, so
		// half-filled breed data falls back to the system defaults.
		return breedInfo == null || TextUtils.isEmpty(breedInfo.getDepositType()) || TextUtils.isEmpty(breedInfo.getDeposit());
	}

	/**
	 * 校验 商品单价
	 *
	 * @return
	 */
	private boolean checkCommodityPrice() {
		boolean isCorrect = false;
		mEtCommodityPrice.setError(null);

		// A lone "." counts as empty here because it cannot be parsed as a number.
		mCommodityPrice = mEtCommodityPrice.getText().toString().trim();
		if (mCommodityPrice.equals("") || ".".equals(mCommodityPrice)) {//为空
			noteFirstErrorEditText(mEtCommodityPrice);
			mEtCommodityPrice.setError("不能为空");
			if (mErrorHint == null) {//只储存第一条错误信息
				mErrorHint = "商品单价不能为空";
			}
		} else {//不为空
			//小数点位数
			int decimalNum = 0;
			if (mCommodityPrice.contains(".")) {
				// Counts the digits after the point: for "12.345", length 6 minus index 2 minus 1
				// gives 3, which exceeds 2 and fails.
				decimalNum = mCommodityPrice.length() - mCommodityPrice.indexOf(".") - 1;
			}

			if (decimalNum > 2) {//小数位超过2
				noteFirstErrorEditText(mEtCommodityPrice);
				mEtCommodityPrice.setError("最多2位小数");
				if (mErrorHint == null) {
					mErrorHint = "商品单价最多2位小数";
				}
			} else {//小数位正确
				double commodityPriceDouble = Double.parseDouble(mCommodityPrice);
				// Accepts 0.01 through 9999999999999.99 inclusive. For example "0.001" already
				// fails the decimal check, while "0" passes that check and fails the minimum
				// below.
				if (commodityPriceDouble > 9999999999999.99) {//大于最大值
					noteFirstErrorEditText(mEtCommodityPrice);
					mEtCommodityPrice.setError("最大值为9999999999999.99");
					if (mErrorHint == null) {
						mErrorHint = "商品单价最大值为9999999999999.99";
					}
				} else if (commodityPriceDouble < 0.01) {//小于最小值
					noteFirstErrorEditText(mEtCommodityPrice);
					mEtCommodityPrice.setError("最小值为0.01");
					if (mErrorHint == null) {
						mErrorHint = "商品单价最小值为0.01";
					}
				} else {//输入框的数字正确
					isCorrect = true;
				}
			}
		}
		return isCorrect;
	}

	/**
	 * 校验 委托数量
	 *
	 * @return
	 */
	private boolean checkEntrustNum() {
		// Applies the same rules as the price check: not empty, at most two decimals, and between
		// 0.01 and 9999999999999.99.
		boolean isCorrect = false;
		mEtEntrustNum.setError(null);

		mEntrustNum = mEtEntrustNum.getText().toString().trim();
		if (mEntrustNum.equals("") || ".".equals(mEntrustNum)) {//空
			noteFirstErrorEditText(mEtEntrustNum);
			mEtEntrustNum.setError("不能为空");
			if (mErrorHint == null) {//只储存第一条错误信息
				mErrorHint = "委托数量不能为空";
			}
		} else {
			//小数点位数
			int decimalNum = 0;
			if (mEntrustNum.contains(".")) {
				decimalNum = mEntrustNum.length() - mEntrustNum.indexOf(".") - 1;
			}

			if (decimalNum > 2) {//小数位超过2
				noteFirstErrorEditText(mEtEntrustNum);
				mEtEntrustNum.setError("最多2位小数");
				if (mErrorHint == null) {
					mErrorHint = "委托数量最多2位小数";
				}
			} else {//小数位正确
				double entrustNumDouble = Double.parseDouble(mEntrustNum);
				if (entrustNumDouble > 9999999999999.99) {//大于最大值
					noteFirstErrorEditText(mEtEntrustNum);
					mEtEntrustNum.setError("最大值为9999999999999.99");
					if (mErrorHint == null) {
						mErrorHint = "委托数量最大值为9999999999999.99";
					}
				} else if (entrustNumDouble < 0.01) {//小于最小值
					noteFirstErrorEditText(mEtEntrustNum);
					mEtEntrustNum.setError("最小值为0.01");
					if (mErrorHint == null) {
						mErrorHint = "委托数量最小值为0.01";
					}
				} else {//输入框的数字正确
					isCorrect = true;
				}
			}
		}
		return isCorrect;
	}

	/**
	 * 校验 起订量
	 *
	 * @return
	 */
	private boolean checkOderMinNum() {
		boolean isCorrect = false;
		// Re-reads the quantity and increment fields itself, so the comparisons use current text
		// even if those fields were never left.
		mEntrustNum = mEtEntrustNum.getText().toString().trim();
		mOderMinNum = mEtOderMinNum.getText().toString().trim();
		mUnit = mEtUnit.getText().toString().trim();
		mEtOderMinNum.setError(null);

		if (mOderMinNum.equals("") || ".".equals(mOderMinNum)) {//空
			noteFirstErrorEditText(mEtOderMinNum);
			mEtOderMinNum.setError("不能为空");
			if (mErrorHint == null) {//只储存第一条错误信息
				mErrorHint = "起订量不能为空";
			}
		} else {
			//小数点位数
			int decimalNum = 0;
			if (mOderMinNum.contains(".")) {
				decimalNum = mOderMinNum.length() - mOderMinNum.indexOf(".") - 1;
			}

			if (decimalNum > 2) {//小数位超过2
				noteFirstErrorEditText(mEtOderMinNum);
				mEtOderMinNum.setError("最多2位小数");
				if (mErrorHint == null) {
					mErrorHint = "起订量最多2位小数";
				}
			} else {//小数位正确
				// After the range checks, the minimum must not exceed the quantity; for example
				// quantity 100 with minimum 150 fails. Then, when the increment is a positive
				// number, NumberValid.integralMultipleValid must accept the minimum against it.
				// Both relation checks are skipped when the other field is empty or ".".
				double oderMinNumDouble = Double.parseDouble(mOderMinNum);
				if (oderMinNumDouble > 9999999999999.99) {//大于最大值
					noteFirstErrorEditText(mEtOderMinNum);
					mEtOderMinNum.setError("最大值为9999999999999.99");
					if (mErrorHint == null) {
						mErrorHint = "起订量最大值为9999999999999.99";
					}
				} else if (oderMinNumDouble < 0.01) {//小于最小值
					noteFirstErrorEditText(mEtOderMinNum);
					mEtOderMinNum.setError("最小值为0.01");
					if (mErrorHint == null) {
						mErrorHint = "起订量最小值为0.01";
					}
				} else if (!TextUtils.isEmpty(mEntrustNum) && !".".equals(mEntrustNum)
						&& oderMinNumDouble > Double.parseDouble(mEntrustNum)) {//大于委托数量
					noteFirstErrorEditText(mEtOderMinNum);
					mEtOderMinNum.setError("不能大于交易总量");
					if (mErrorHint == null) {
						mErrorHint = "起订量不能大于交易总量";
					}
				} else if (!TextUtils.isEmpty(mUnit) && !".".equals(mUnit) && Double.parseDouble(mUnit) > 0
						&& !NumberValid.integralMultipleValid(oderMinNumDouble, Double.parseDouble(mUnit))) {
					noteFirstErrorEditText(mEtOderMinNum);
					mEtOderMinNum.setError("起订量必须为超出部分递增值的整数倍");
					if (mErrorHint == null) {
						mErrorHint = "起订量必须为超出部分递增值的整数倍";
					}
				} else {
					isCorrect = true;
				}
			}
		}
		return isCorrect;
	}

	/**
	 * 校验 超出递增
	 *
	 * @return
	 */
	private boolean checkUnit() {
		boolean isCorrect = false;
		// Refreshes the increment and minimum caches, but compares against mEntrustNum as last
		// stored by checkEntrustNum or checkOderMinNum.
		mUnit = mEtUnit.getText().toString().trim();
		mOderMinNum = mEtOderMinNum.getText().toString().trim();
		mEtUnit.setError(null);
		if (mUnit.equals("") || ".".equals(mUnit)) {//空
			noteFirstErrorEditText(mEtUnit);
			mEtUnit.setError("不能为空");
			if (mErrorHint == null) {//只储存第一条错误信息
				mErrorHint = "超出递增不能为空";
			}
		} else {
			//小数点位数
			int decimalNum = 0;
			if (mUnit.contains(".")) {
				decimalNum = mUnit.length() - mUnit.indexOf(".") - 1;
			}
			if (decimalNum > 2) {//小数位超过2
				noteFirstErrorEditText(mEtUnit);
				mEtUnit.setError("最多2位小数");
				if (mErrorHint == null) {
					mErrorHint = "超出递增最多2位小数";
				}
			} else {//小数位正确
				double unitDouble = Double.parseDouble(mUnit);
				if (unitDouble > 9999999999999.99) {//大于最大值
					noteFirstErrorEditText(mEtUnit);
					mEtUnit.setError("最大值为9999999999999.99");
					if (mErrorHint == null) {
						mErrorHint = "超出递增最大值为9999999999999.99";
					}
				} else if (unitDouble < 0.01) {//小于最小值
					noteFirstErrorEditText(mEtUnit);
					mEtUnit.setError("最小值为0.01");
					if (mErrorHint == null) {
						mErrorHint = "超出递增最小值为0.01";
					}
				} else if (!TextUtils.isEmpty(mEntrustNum) && !".".equals(mEntrustNum)
						&& unitDouble > Double.parseDouble(mEntrustNum)) {//大于委托数量
					noteFirstErrorEditText(mEtUnit);
					mEtUnit.setError("不能大于委托数量");
					if (mErrorHint == null) {
						mErrorHint = "超出递增不能大于委托数量";
					}
				} else if (!TextUtils.isEmpty(mOderMinNum) && !".".equals(mOderMinNum)
						&& !NumberValid.integralMultipleValid(Double.valueOf(mOderMinNum), unitDouble)) {
					// A failing multiple test is reported on the minimum-order field, not the
					// increment field, with the same message checkOderMinNum uses.
					noteFirstErrorEditText(mEtOderMinNum);
					mEtOderMinNum.setError("起订量必须为超出部分递增值的整数倍");
					if (mErrorHint == null) {
						mErrorHint = "起订量必须为超出部分递增值的整数倍";
					}
				} else {
					isCorrect = true;
				}
			}
		}
		return isCorrect;
	}

	/**
	 * 校验 信息有效期
	 *
	 * @return 选择指定有效期时输入值在1到99999之间，或未选择指定有效期时返回true
	 */
	private boolean checkInfoTerm() {
		mEtDesignatedInfoTerm.setError(null);

		// With the long-term option selected, the term field is not read and the check passes.
		if (mInfoTerm == DESIGNED_TERM) {//指定有效期能够选择的时候 进行校验
			mDesignedInfoTerm = mEtDesignatedInfoTerm.getText().toString().trim();
			if (mDesignedInfoTerm.equals("")) {//指定信息有效期 为空
				noteFirstErrorEditText(mEtDesignatedInfoTerm);
				mEtDesignatedInfoTerm.setError("不能为空");
				if (mErrorHint == null) {
					mErrorHint = "信息有效期不能为空";
				}
				return false;
			} else {//指定信息有效期 不为空
				// Whole numbers only, from 1 to 99999; for example "0" fails as below 1 and
				// "100000" fails as above 99999.
				int term = Integer.parseInt(mDesignedInfoTerm);
				if (term < 1) {//小于最小值
					noteFirstErrorEditText(mEtDesignatedInfoTerm);
					mEtDesignatedInfoTerm.setError("最小值为1");
					if (mErrorHint == null) {
						mErrorHint = "信息有效期最小值为1";
					}
					return false;
				} else if (term > 99999) {//大于最大值
					noteFirstErrorEditText(mEtDesignatedInfoTerm);
					mEtDesignatedInfoTerm.setError("最大值为99999");
					if (mErrorHint == null) {
						mErrorHint = "信息有效期最大值为99999";
					}
					return false;
				}
				return true;
			}
		}
		return true;
	}

	/**
	 * 记录第一个错误信息的EditText且 当前页输入框获取焦点
	 *
	 * @param etMaybeFirst
	 */
	private void noteFirstErrorEditText(EditText etMaybeFirst) {
		// Only the first failing field of a Next press takes focus; checks run on focus loss never
		// move focus.
		if (mEtFirstError == null && mIsPressNext) {
			mEtFirstError = etMaybeFirst;
			mEtFirstError.requestFocus();
		}
	}

	/**
	 * 显示委托发布第一步模板信息
	 *
	 * @param templateDetailRepVO
	 */
	@Override
	public void fillDataToUI(TemplateDetailRepVO templateDetailRepVO) {
		// Old error marks are cleared because setting text does not rerun the checks; the text
		// watchers still fire and recompute deposits.
		mEtCommodityPrice.setError(null);
		mEtEntrustNum.setError(null);
		mEtOderMinNum.setError(null);
		mEtUnit.setError(null);
		mEtDesignatedInfoTerm.setError(null);

		mEtCommodityPrice.setText(templateDetailRepVO.getResult().getPrice());
		mEtEntrustNum.setText(templateDetailRepVO.getResult().getQuantity());
		mEtOderMinNum.setText(templateDetailRepVO.getResult().getMinTradeQuantity());
		mEtUnit.setText(templateDetailRepVO.getResult().getTradeUnit());

		//选中相应的RadioButton
		String transactionMode = templateDetailRepVO.getResult().getTradeWay();
		// Each check() fires onCheckedChangeListener, which updates mTransactionMode and
		// mInfoTerm. A must-bargain selection may be refused there and reverted.
		if ("1".equals(transactionMode)) {
			mRgTransactionMode.check(R.id.rb_no_bargain_transaction);
		} else if ("2".equals(transactionMode)) {
			mRgTransactionMode.check(R.id.rb_can_bargain_transaction);
		} else {
			mRgTransactionMode.check(R.id.rb_have_to_bargain_transaction);
		}

		String infoTerm = templateDetailRepVO.getResult().getVaildHours();
		// "-1" is the long-term marker written by the getDataFromUI methods; any other value goes
		// into the term field, which is validated only on focus loss or Next.
		if ("-1".equals(infoTerm)) {
			mRgInfoTerm.check(R.id.rb_info_term_long);
		} else {
			mRgInfoTerm.check(R.id.rb_designated_info_term);
			mEtDesignatedInfoTerm.setText(infoTerm);
		}
	}

	/**
	 * 填入线程下单的数据
	 *
	 * @param deliveryNoteDetailRepVO
	 */
	@Override
	public void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO deliveryNoteDetailRepVO) {
		mEtEntrustNum.setError(null);
		mEtOderMinNum.setError(null);
		mEtUnit.setError(null);

		// Quantity, minimum order and increment all get the same number, so the minimum equals the
		// quantity and the increment equals both, which meets the not-greater rules in the checks.
		mEtEntrustNum.setText(deliveryNoteDetailRepVO.getResult().getNum());

		mEtOderMinNum.setText(deliveryNoteDetailRepVO.getResult().getNum());
		mEtUnit.setText(deliveryNoteDetailRepVO.getResult().getNum());
		//委托数量。起订量。超出递增
		mEtEntrustNum.setEnabled(false);
		mEtOderMinNum.setEnabled(false);
		mEtUnit.setEnabled(false);
		//缴纳保证金
		mRbPayDeposit.setVisibility(View.GONE);
	}

	/**
	 * 清空线程下单的数据
	 */
	@Override
	public void deleteDeliveryDetailDataFromUI() {
		// Setting empty text fires the watchers, but they skip empty input, so deposits are not
		// recomputed here.
		mEtEntrustNum.setText("");
		mEtOderMinNum.setText("");
		mEtUnit.setText("");
		mEtEntrustNum.setEnabled(true);
		mEtOderMinNum.setEnabled(true);
		mEtUnit.setEnabled(true);
		mRbPayDeposit.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取页面上的数据返回给Activity
	 */
	@Override
	public void getDataFromUIForPublish(OrderSubmitReqVO orderSubmitReqVO) {
		// Copies the strings cached by the last validation rather than live field text, so
		// checkData must have passed for these values to be current.
		orderSubmitReqVO.setPrice(mCommodityPrice);
		orderSubmitReqVO.setQuantity(mEntrustNum);
		orderSubmitReqVO.setMinQuantity(mOderMinNum);
		orderSubmitReqVO.setTradeUnit(mUnit);
		orderSubmitReqVO.setTradeWay(String.valueOf(mTransactionMode));
		//交易模式为2时上传的缴纳保证金为1
		if ("2".equals(mActivity.getCurCommodityTradeMode())) {
			orderSubmitReqVO.setPaySecurityDeposit("1");
		} else {
			orderSubmitReqVO.setPaySecurityDeposit(String.valueOf(mIsPayDeposit));
		}

		// Long-term is sent as "-1", matching how fillDataToUI reads a template back.
		if (mInfoTerm == LONG_TIME_AVAILABLE) {
			orderSubmitReqVO.setVaildHours("-1");
		} else if (mInfoTerm == DESIGNED_TERM) {
			orderSubmitReqVO.setVaildHours(mDesignedInfoTerm);
		}
	}

	/**
	 * 获取页面上的数据返回给Activity
	 * 保存模板
	 */
	@Override
	public void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO templateAddOrUpdateReqVO) {
		templateAddOrUpdateReqVO.setPrice(mCommodityPrice);
		templateAddOrUpdateReqVO.setQuantity(mEntrustNum);
		templateAddOrUpdateReqVO.setMinQuantity(mOderMinNum);
		templateAddOrUpdateReqVO.setTradeUnit(mUnit);
		templateAddOrUpdateReqVO.setTradeWay(String.valueOf(mTransactionMode));
		// Templates always store "1" for the deposit flag, whatever the radio choice or the trade
		// mode.
		templateAddOrUpdateReqVO.setPaySecurityDeposit("1");

		if (mInfoTerm == LONG_TIME_AVAILABLE) {
			templateAddOrUpdateReqVO.setVaildHours("-1");
		} else if (mInfoTerm == DESIGNED_TERM) {
			templateAddOrUpdateReqVO.setVaildHours(mDesignedInfoTerm);
		}
	}

	/**
	 * 获取商品价格
	 *
	 * @return
	 */
	public String getEntrustPrice() {
		// Returns the untrimmed live text, unlike the cached mCommodityPrice filled during
		// validation.
		return mEtCommodityPrice.getText().toString();
	}

	/**
	 * 获取委托数量
	 *
	 * @return
	 */
	public String getEntrustQuantity() {
		return mEtEntrustNum.getText().toString();
	}

	/**
	 * 品种数量或最小交易数量，品种数量单位由品种类型决定  显示在TextView上面
	 */
	public void addQuantityUnitToTI(String quantityUnit) {
		// For a unit "kg", each title becomes its label resource followed by "（kg）" in full-width
		// parentheses.
		quantityUnit = "（" + quantityUnit + "）";
		String textTemp = getResources().getString(R.string.entrust_publish_num) + quantityUnit;
		mTvEntrustNumTitle.setText(textTemp);
		textTemp = getResources().getString(R.string.entrust_publish_min_num) + quantityUnit;
		mTvOderMinNumTitle.setText(textTemp);
	}

	/**
	 * 显示或者隐藏 是否缴纳保证金对象
	 *
	 * @param isShow true为显示，false为隐藏
	 */
	public void showOrHidePayDepositLayout(boolean isShow) {
		// Unlike the hiding in onCreateView, this method can also show the section again.
		if (isShow) {
			mLlIsPayDepositAll.setVisibility(View.VISIBLE);
		} else {
			mLlIsPayDepositAll.setVisibility(View.GONE);
		}
	}
}
