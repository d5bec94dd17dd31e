/*
 * Drives the first page of an entrust-publish form: buy or sell direction, title, production date,
 * shelf life, product standard, commodity category, per-category property values, an optional
 * linked delivery note and up to five pictures. Breed and property lists come from MemoryData
 * caches, or from CommunicateTask requests whose replies return through onReceiveRep; that method
 * fills the caches and rebuilds the property grid. The grid is kept twice: as option lists in
 * mPropertySelectMap and as views in mPropertySelectVGMap, with each view's Holder tag carrying
 * its type, name and input rules. The host activity pushes template or delivery-note data in
 * through the fill methods and reads the form back through the getDataFromUI methods. Deposits are
 * recomputed when the direction or the picked category changes, and the next button advances the
 * activity's ViewPager only after checkData passes.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yongchun.library.view.ImageSelectorActivity;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.DeliveryNoteSelectActivity;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.EmojiFilter;
import gnnt.MEBS.espot.m6.vo.request.BreedCommodityQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.CommodityPropertyQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.DeliveryNoteDetailReqVO;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPropertyQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EntrustPublishBIFragment extends EntrustPublishBaseFragment {
    /**
     * Counts pictures only. mImageViewList also holds the add-picture button at index 0, so that
     * list may grow to ADD_PICTURE_LIMIT + 1 entries.
     */
    private final int ADD_PICTURE_LIMIT = 5;//添加图片的限制
    /**
     * Passed to startActivityForResult for the delivery note picker; onActivityResult matches on
     * it to tell that reply apart from the image selector's reply.
     */
    private final int OPEN_DELIVERY_NOTE_SELECT_REQUEST_CODE = 88;//选择关联仓单代码

    private RadioGroup mRgBuyOrSell;
    private EditText mEtCommodityTitle;
    private TextView mEtCommodityDate;
    private EditText mEtCommodityQuality;
    private EditText mEtCommodityStandard;
    private ViewGroup mRlRelatedToDeliveryNote;
    private ViewGroup mLlRelatedToDeliveryNoteAll; // 关联仓单整体布局
    private TextView mTvRelatedToDelivery;
    private ViewGroup mRlCommodityType;
    private TextView mTvCommodityType;
    private ImageView mIvAddPicture;
    private TextView mTvNext;
    private LinearLayout mLlPropertySelect;
    private LinearLayout mLlAddPicture;
    private ViewGroup mLlAddPictureAll; // 添加图片整体布局

    /**
     * Holds the add-picture button at index 0, added in onCreateView; every later entry is a
     * picture ImageView whose tag is its file path. Loops over pictures therefore start at index
     * 1.
     */
    private ArrayList<ImageView> mImageViewList = new ArrayList<>();

    public static final int FLAG_BUY = 1;
    public static final int FLAG_SELL = 2;
    /**
     * Copied from the host activity in onCreate and compared with the OPEN_FROM constants to
     * decide which rows are shown, which rights are enforced and whether the category gets locked.
     */
    private int mStartFrom;
    /**
     * Stays -1 until a direction radio button is accepted. checkBuyOrSell refuses the form while
     * it is -1, and both getDataFromUI methods send it as a string.
     */
    private int mBuyOrSell = -1; // 1是买，2是卖

    /**
     * Set only by the check methods, so these four hold the trimmed text from the last validation
     * run; that is what getDataFromUIForPublish sends.
     */
    private String mCommodityTitle;
    private String mCommodityDate;
    private String mCommodityQuality;
    private String mCommodityStandard;

    /**
     * Display names of the picked category; checkCommodityType requires both to be non-null.
     */
    private String mParentType;
    private String mChildType;
    /**
     * Built in dealCommodityType with one slot per breed; a null breed entry leaves its slot null.
     */
    private String[] mParentTypeArray;
    /**
     * Breed name to the names of its commodities, in list order; breeds with no commodity list get
     * no entry.
     */
    private HashMap<String, String[]> mTypeMap;
    private String mQuantityUnit;
    /**
     * Together these form the "parentId_childId" key of the property cache in MemoryData, and they
     * drive reCalculateDeposit and getCommodityTradeMode.
     */
    private String mSelectedParentId;//选中的父类ID
    private String mSelectedChildId;//选中的子类ID
    private String mCurTradeMode;//选中子商品的交易模式
    /**
     * Breed name to breed ID. fillDeliveryDetailDataToUI searches it by value to turn an ID back
     * into a name.
     */
    private HashMap<String, String> mParentTypeNameToId = new HashMap<>();// 父分类名称转ID
    /**
     * Keys join breed and commodity names with "_", so the same commodity name under two breeds
     * stays distinct, for example "A_x" and "B_x".
     */
    private HashMap<String, String> mChildTypeNameToId = new HashMap<>();//子分类名称转ID
    /**
     * Gives the type ID sent for each property in the publish and template requests; cleared
     * whenever getPropertySelectData rebuilds the property data.
     */
    private HashMap<String, String> mPropertyTypeNameToId = new HashMap<>();// 属性类型名称转ID
    /**
     * Keyed "propertyType_propertyName". getPropertySelectData does not clear it, so entries from
     * later queries overwrite earlier ones with the same key and other entries stay.
     */
    private HashMap<String, CommodityPropertyQueryRepVO.CommodityProperty> mDetailMap = new HashMap<>();// 属性类型名称+属性名称为键，属性查询结果中的对象为值

    // 属性类型名称，属性参数名称为key，属性参数值为value
    private LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> mPropertySelectMap = new LinkedHashMap<>();
    // 属性类型名称，属性参数名称为key，view为value
    private LinkedHashMap<String, LinkedHashMap<String, ViewGroup>> mPropertySelectVGMap = new LinkedHashMap<>();

    /**
     * Remembers which property cell opened a dialog. The three dialog listeners are created once
     * and read this array when they fire, so each show method writes it before showing.
     */
    private String[] mCurPickedProperty = new String[2];// 0是属性类型名称，1是属性名称

    private AlertDialog mAlertDialog;
    private View mAlertDialogView;
    private TextView mTvDateCancel;
    private TextView mTvDatesSure;
    private DatePicker mDatePicker;
    private TextView mTvDateTitle;

    private MultipleSelectionDialogFragment mPropertyMultipleSelectDialogFragment;
    private PickerDialogFragment mPropertyPickerDialogFragment;
    private InputDialogFragment mPropertyInputDialogFragment;

    /**
     * Pending title and number of a chosen delivery note, held until its DeliveryNoteDetailRepVO
     * arrives; onReceiveRep copies them into the label and mRelatedNumber only on a reply code of
     * zero or more.
     */
    private String mDNTitleRecord;
    private String mRelatedNumberRecord;
    /**
     * "-1" means no delivery note is linked. It takes a note number only after the detail query
     * for that note succeeds, and isRelatedToDeliveryNote, the buy radio handler and
     * getDataFromUIForPublish all test it against "-1".
     */
    private String mRelatedNumber = "-1";
    /**
     * KB ceiling for dealImgForUpload, compared with the encoded byte count divided by 1024 in
     * integer arithmetic.
     */
    private final int IMG_UPLOAD_LIMIT_SIZE = 100;// 100KB

    /**
     * Read once in onCreate; each property cell is this width divided by mPropertyColumnCount.
     */
    private int mScreenWidth; // 屏幕宽度
    /**
     * Template property values held while the property query for the template's commodity is
     * pending; onReceiveRep applies them when mIsAskedWhenFillTemplateData is set.
     */
    private ArrayList<TemplateDetailRepVO.CommodityProperty> mCacheList;
    private boolean mIsAskedWhenFillTemplateData = false; // 记录是否开始填充模板数据
    /**
     * With 2 columns on a screen 1080 pixels wide, each property cell gets 540 pixels.
     */
    private int mPropertyColumnCount = 2; // 属性选择框列数

    private CommodityPickerDialogFragment mCommodityTypePickerDialogFragment;

    private AlertDialog mNoBuyEntrustPermissionHintDialog;
    private AlertDialog mNoSellEntrustPermissionHintDialog;

    /**
     * These run when the fragment object is built, so mCurDay, the latest day the date picker
     * allows, is fixed to that day. One is added to the month because Calendar counts months from
     * 0.
     */
    private Calendar calendar = Calendar.getInstance();
    private int mYear = calendar.get(Calendar.YEAR);
    private int mMonth = calendar.get(Calendar.MONTH) + 1;
    private int mDay = calendar.get(Calendar.DAY_OF_MONTH);
    private String mCurDay = date2Str(mYear, mMonth, mDay);

    /**
     * Taken from the "isRelated" extra of the delivery note picker, before the detail query has
     * answered. It is passed as the last argument of the sell-side deposit calls and of the calls
     * made when no margin setting exists.
     */
    private boolean mIsRated = false;//是否关联仓单

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The breed list comes from the MemoryData cache when present and is copied before
        // processing. Otherwise a query is queued, and dealCommodityType runs when its reply
        // reaches onReceiveRep.
        super.onCreate(savedInstanceState);

        if (MemoryData.getInstance().getBreedList() == null) {
            BreedCommodityQueryReqVO vo = new BreedCommodityQueryReqVO();
            CommunicateTask task = new CommunicateTask(this, vo);
            MemoryData.getInstance().addTask(task);
        } else {
            ArrayList<BreedCommodityQueryRepVO.BreedInfo> list = new ArrayList<>(MemoryData.getInstance().getBreedList());
            dealCommodityType(list);
        }

        // The screen width feeds the property grid cell width in createPropertySelectFrame, so it
        // must be read before any grid is built.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;

        // Casts the host to EntrustPublishActivity, so this fragment only works inside that
        // activity and throws ClassCastException elsewhere.
        mStartFrom = ((EntrustPublishActivity) getActivity()).mStartFrom;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Looks up the form controls, builds the reusable date dialog content, attaches the shared
        // listeners and sets the initial visibility of the delivery note and picture sections.
        View view = inflater.inflate(R.layout.fragment_entrust_publish_bi, null);

        // 获取控件
        mRgBuyOrSell = (RadioGroup) view.findViewById(R.id.rg_bs);// 获取买卖RadionButton分组
        mEtCommodityTitle = (EditText) view.findViewById(R.id.et_commodity_title);
        mEtCommodityDate = (TextView) view.findViewById(R.id.et_commodity_date);
        mEtCommodityQuality = (EditText) view.findViewById(R.id.et_commodity_quality);
        mEtCommodityStandard = (EditText) view.findViewById(R.id.et_commodity_standard);
        mLlRelatedToDeliveryNoteAll = (ViewGroup) view.findViewById(R.id.ll_related_to_delivery_note_all);
        mRlRelatedToDeliveryNote = (ViewGroup) view.findViewById(R.id.rl_related_to_delivery_note);// 关联仓单选择
        mTvRelatedToDelivery = (TextView) view.findViewById(R.id.tv_related_to_delivery_note);
        mRlCommodityType = (ViewGroup) view.findViewById(R.id.rl_commodity_type);// 商品分类选择
        mTvCommodityType = (TextView) view.findViewById(R.id.tv_commodity_type);// 商品分类选择框
        mLlAddPicture = (LinearLayout) view.findViewById(R.id.ll_add_picture);// 添加图片的LinearLayout
        mIvAddPicture = (ImageView) view.findViewById(R.id.iv_add_picture);// 添加图片ImageView
        mTvNext = (TextView) view.findViewById(R.id.tv_next_first);
        mLlPropertySelect = (LinearLayout) view.findViewById(R.id.ll_property_select);
        mLlAddPictureAll = (ViewGroup) view.findViewById(R.id.ll_add_picture_all);

        // The date picker layout is inflated once here and reused by showDatePickerDialog, which
        // wraps it in an AlertDialog on first use.
        mAlertDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_pick, null);
        mTvDateCancel = (TextView) mAlertDialogView.findViewById(R.id.tv_date_cancle);//获取弹出日期框取消Button
        mTvDatesSure = (TextView) mAlertDialogView.findViewById(R.id.tv_date_confirm);
        mDatePicker = (DatePicker) mAlertDialogView.findViewById(R.id.date_picker);//获取DatePicker
        mTvDateTitle = (TextView) mAlertDialogView.findViewById(R.id.tv_title);//获取日期选择器标题控件

        // Title and standard fields drop emoji and cap input at 64 characters; checkTitle still
        // rejects trimmed text over 64 characters.
        mEtCommodityTitle.setFilters(new InputFilter[]{
                new EmojiFilter(),
                new InputFilter.LengthFilter(64)
        });
        mEtCommodityStandard.setFilters(new InputFilter[]{
                new EmojiFilter(),
                new InputFilter.LengthFilter(64)
        });

        // 设置事件
        mRgBuyOrSell.setOnCheckedChangeListener(onCheckedChangeListener);
        mRlRelatedToDeliveryNote.setOnClickListener(onClickListener);
        mRlCommodityType.setOnClickListener(onClickListener);
        mIvAddPicture.setOnClickListener(onClickListener);
        mTvNext.setOnClickListener(onClickListener);

        // Losing focus validates each field right away, so its error marker appears before the
        // next button is pressed.
        mEtCommodityTitle.setOnFocusChangeListener(onFocusChangeListener);
        mEtCommodityQuality.setOnFocusChangeListener(onFocusChangeListener);
        mEtCommodityStandard.setOnFocusChangeListener(onFocusChangeListener);
        mEtCommodityDate.setOnClickListener(onClickListener);
        mTvDatesSure.setOnClickListener(onClickListener);
        mTvDateCancel.setOnClickListener(onClickListener);

        // The linking row stays hidden until sell is accepted while started from entrust
        // publishing.
        mLlRelatedToDeliveryNoteAll.setVisibility(View.GONE); // 默认不显示关联仓单选择
        // Places the add-picture button at index 0 of mImageViewList, which showNewImage, the
        // add-click limit and the upload loop rely on.
        mImageViewList.add(mIvAddPicture);
        // Pictures are offered only when started from entrust publishing.
        if(mStartFrom == EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH){
            mLlAddPictureAll.setVisibility(View.VISIBLE);
        }

        // When the user has neither buy nor sell rights, this branch only logs. Each direction is
        // refused separately in the radio listener.
        if("0".equals(UserService.getInstance().getUser().getUserInfo().getSellEntrustRight()) && "0".equals(UserService.getInstance().getUser().getUserInfo().getBuyEntrustRight())){
            if(mStartFrom == EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH){
                Log.e("发布委托","没有买和卖委托权限");
            }
        }

        return view;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Replies are handled by type. A failed breed or property reply shows the server message
        // and leaves the caches and grid unchanged.
        if (repVO instanceof BreedCommodityQueryRepVO) {
            if (((BreedCommodityQueryRepVO) repVO).getResult().getRetCode() == 0) {
                ArrayList<BreedCommodityQueryRepVO.BreedInfo> list = ((BreedCommodityQueryRepVO) repVO).getResultList().getBreedInfoList();
                // The list is cached so later fragments skip the query, and the name maps are
                // rebuilt from it.
                MemoryData.getInstance().setBreedList(list);
                dealCommodityType(list);
            } else {
                showToast(((BreedCommodityQueryRepVO) repVO).getResult().getRetMessage());
            }
        } else if (repVO instanceof CommodityPropertyQueryRepVO) {
            if (((CommodityPropertyQueryRepVO) repVO).getResult().getRetCode() == 0) {
                HashMap<String, List<CommodityPropertyQueryRepVO.CommodityProperty>> map = null;
                if (MemoryData.getInstance().getCommodityPropertyMap() != null) {
                    map = MemoryData.getInstance().getCommodityPropertyMap();
                } else {
                    map = new HashMap<>();
                    MemoryData.getInstance().setCommodityPropertyMap(map);
                }
                // Cached under the selection held when the reply arrives, so a later pick of the
                // same commodity draws the grid without another query.
                map.put(mSelectedParentId + "_" + mSelectedChildId, ((CommodityPropertyQueryRepVO) repVO).getResultList().getCommodityPropertyList());
                showCommodityPropertySelectFrame(((CommodityPropertyQueryRepVO) repVO).getResultList().getCommodityPropertyList());

                // Set only by fillDataToUI when the template's properties were not cached. It is
                // cleared first so that a later property reply for another commodity does not
                // reapply the template.
                if (mIsAskedWhenFillTemplateData) {
                    mIsAskedWhenFillTemplateData = false;
                    for (int i = 0; i < mCacheList.size(); i++) {
                        TemplateDetailRepVO.CommodityProperty vo = mCacheList.get(i);
                        ViewGroup vg = null;
                        // The template may name a type or property the commodity no longer has;
                        // such entries find no view and are skipped.
                        if (vo.getPropertyType() != null && mPropertySelectVGMap.get(vo.getPropertyType()) != null) {
                            vg = mPropertySelectVGMap.get(vo.getPropertyType()).get(vo.getPropertyName());
                        }

                        if (vg != null) {
                            Holder holder = (Holder) vg.getTag();
                            boolean contain = mPropertySelectMap.get(vo.getPropertyType()).get(vo.getPropertyName()).contains(vo.getPropertyValue());
                            CommodityPropertyQueryRepVO.CommodityProperty detail = mDetailMap.get(vo.getPropertyType() + "_" + vo.getPropertyName());
                            // Example: a dictionary property ("Y") whose template value is not
                            // among its options stays blank, unless its check flag is "M" for
                            // multiple choice. A property with any other dictionary flag takes the
                            // template value as it is.
                            boolean isValueDictionary = "Y".equals(detail.getIsValueDictionary());
                            boolean isRangeCheck = "M".equals(detail.getIsUsedToCheck());

							/*
                             * 1、isValueDictionary为Y表示模板数据与应从属性集合中选择
							 * 2、查看开启“是否值字典”（即属性值必选项），并从商品选择属性集合时，要求若模板中相应的值不在
							 * 集合中则不填入，但是“是否范围检测”除外（即M类型的属性值）
							 */

                            if (contain || !isValueDictionary || isRangeCheck) {
                                holder.propertyValueTextView.setText(vo.getPropertyValue());
                            }
                        }
                    }
                }
            } else {
                showToast(((CommodityPropertyQueryRepVO) repVO).getResult().getRetMessage());
            }
        } else if (repVO instanceof DeliveryNoteDetailRepVO) {
            // Success here is any code of zero or more, while breed and property replies need
            // exactly zero.
            if (((DeliveryNoteDetailRepVO) repVO).getResult().getRetCode() >= 0) {
                // The note picked in onActivityResult is committed only now, so a failed query
                // keeps the previous link and label.
                mRelatedNumber = mRelatedNumberRecord;
                mTvRelatedToDelivery.setText(mDNTitleRecord);
                // The activity then passes the note data to the fill methods, such as
                // fillDeliveryDetailDataToUI below.
                mActivity.fillDeliveryDetailDataToUI((DeliveryNoteDetailRepVO) repVO);
            } else {
                showToast(((DeliveryNoteDetailRepVO) repVO).getResult().getRetMessage());
            }
        }
    }

    private void dealCommodityType(ArrayList<BreedCommodityQueryRepVO.BreedInfo> list) {
        // A null list leaves all maps as they were. Example: breed "A" with commodities "x" and
        // "y" gives mTypeMap A to [x, y], plus child keys "A_x" and "A_y" mapped to their
        // commodity IDs.
        if (list != null) {
            // New maps replace the old ones so names from an earlier list do not linger.
            mParentTypeNameToId = new HashMap<>();// 父分类名称转ID
            mChildTypeNameToId = new HashMap<>();//子分类名称转ID
            mParentTypeArray = new String[list.size()];
            mTypeMap = new HashMap<>(mParentTypeArray.length);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == null) {
                    continue;
                }
                mParentTypeArray[i] = list.get(i).getBreedName();
                mParentTypeNameToId.put(mParentTypeArray[i], list.get(i).getBreedID());

                // A breed without commodities keeps its name and ID but gets no mTypeMap entry and
                // no child keys.
                if (list.get(i).getCommodityList() == null || list.get(i).getCommodityList().getCommodityInfoList() == null) {
                    continue;
                }
                ArrayList<BreedCommodityQueryRepVO.CommodityInfo> childTypeList = new ArrayList<>(list.get(i).getCommodityList().getCommodityInfoList());
                String[] childNameArray = new String[childTypeList.size()];
                for (int j = 0; j < childTypeList.size(); j++) {
                    childNameArray[j] = childTypeList.get(j).getCommodityName();
                    mChildTypeNameToId.put(mParentTypeArray[i] + "_" + childNameArray[j], childTypeList.get(j).getCommodityID());
                }

                mTypeMap.put(mParentTypeArray[i], childNameArray);
            }
        }
    }

    //重新计算保证金
    private void reCalculateDeposit() {
        // Nothing is recalculated until the activity reports both a commodity type and a
        // direction.
        if (mActivity.getCurCommodityTypeId() == null || mActivity.getCurBuyOrSell() == -1) {
            return;
        }
        // A user margin setting for the breed decides the user's own side: a fixed amount when its
        // type is "1", otherwise a rate on quantity and price. The other side then uses the
        // breed's deposit type and value, or the system DMM and DMR values when the breed lacks
        // either.
        UserInfoRepVO.MarginSetting margin = null;
        if (UserService.getInstance().getUser() != null) {
            margin = UserService.getInstance().getUser().getMarginSettingByBreedID(mActivity.getCurCommodityTypeId());
        }
        // The breed is looked up by the selected parent ID and may be null;
        // isBreedInfoDepositEmpty treats null as empty.
        BreedCommodityQueryRepVO.BreedInfo breedInfo = MemoryData.getInstance().getBreedInfo(mSelectedParentId);
        if (margin != null) {
            //买
            if (mActivity.getCurBuyOrSell() == FLAG_BUY) {
                //固定保证金
                if ("1".equals(margin.getMarginType())) {
                    //计算买家
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), margin.getMarginValue(), true, false);

                    // The counterparty's source is chosen the same way in all four branches below.
                    String depositType = null;
                    String depositValue = null;
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                        depositValue = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        depositValue = breedInfo.getDeposit();
                    }
                    //计算卖家
                    if ("1".equals(depositType)) {
                        // The third argument is true for the buyer and false for the seller. On
                        // the buy side the last argument is always false, so a linked delivery
                        // note never changes these amounts.
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), depositValue, false, false);
                    } else {
                        mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), depositValue, false, false);
                    }
                }
                //按比例保证金
                else {
                    //计算买家
                    mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), margin.getMarginValue(), true, false);

                    String depositType = null;
                    String depositValue = null;
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                        depositValue = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        depositValue = breedInfo.getDeposit();
                    }
                    //计算卖家
                    if ("1".equals(depositType)) {
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), depositValue, false, false);
                    } else {
                        mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), depositValue, false, false);
                    }
                }
            }
            //卖
            else if (mActivity.getCurBuyOrSell() == FLAG_SELL) {
                //固定保证金
                if ("1".equals(margin.getMarginType())) {
                    //计算卖家
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), margin.getMarginValue(), false, mIsRated);

                    // On the sell side, both the seller's and the buyer's amounts receive mIsRated
                    // as the last argument.
                    String depositType = null;
                    String depositValue = null;
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                        depositValue = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        depositValue = breedInfo.getDeposit();
                    }
                    //计算买家
                    if ("1".equals(depositType)) {
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), depositValue, true, mIsRated);
                    } else {
                        mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), depositValue, true, mIsRated);
                    }
                }
                //按比例保证金
                else {
                    //计算卖家
                    mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), margin.getMarginValue(), false, mIsRated);

                    String depositType = null;
                    String depositValue = null;
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                        depositValue = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        depositValue = breedInfo.getDeposit();
                    }
                    //计算买家
                    if ("1".equals(depositType)) {
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), depositValue, true, mIsRated);
                    } else {
                        mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), depositValue, true, mIsRated);
                    }
                }
            }
        } else {
            // With no user margin setting, buyer and seller get the same deposit rule, taken from
            // the breed or from the system values; a linked delivery note counts in every case.
            if (isBreedInfoDepositEmpty(breedInfo)) {
                // When DMM is "1", both sides use the fixed form with DMR; any other DMM uses the
                // rate form with DMR on quantity and price.
                if ("1".equals(MemoryData.getInstance().getSystemInfo().getDMM())) {
                    //买家
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), MemoryData.getInstance().getSystemInfo().getDMR(), true, mIsRated);
                    //卖家
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), MemoryData.getInstance().getSystemInfo().getDMR(), false, mIsRated);
                } else {
                    //买家
                    mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), MemoryData.getInstance().getSystemInfo().getDMR(), true, mIsRated);
                    //卖家
                    mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), MemoryData.getInstance().getSystemInfo().getDMR(), false, mIsRated);
                }
            } else {
                // The same rule applies with the breed's own deposit type and value.
                if ("1".equals(breedInfo.getDepositType())) {
                    //买家
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), breedInfo.getDeposit(), true, mIsRated);
                    //卖家
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), breedInfo.getDeposit(), false, mIsRated);
                } else {
                    //买家
                    mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), breedInfo.getDeposit(), true, mIsRated);
                    //卖家
                    mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), breedInfo.getDeposit(), false, mIsRated);
                }
            }
        }
    }

    /**
     * Reports the picker's last "isRelated" answer, not whether the detail query succeeded;
     * isRelatedToDeliveryNote tests the committed note number instead.
     */
    public boolean getIsRated(){
        return mIsRated;
    }

    private boolean isBreedInfoDepositEmpty(BreedCommodityQueryRepVO.BreedInfo breedInfo){
        // True when the breed is null or its deposit type or value is null or empty; callers then
        // fall back to the system DMM and DMR.
        return breedInfo==null || (TextUtils.isEmpty(breedInfo.getDepositType()) || TextUtils.isEmpty(breedInfo.getDeposit()));
    }

    /**
     * 数据校验
     */
    private boolean checkData() {
        // Because && short-circuits, checking stops at the first failing group in the order
        // direction, category, text fields, properties. Direction, category and property failures
        // report by toast.
        return checkBuyOrSell() && checkCommodityType() && checkAllEditText() && checkPropertySelect();
    }

    /**
     * 检查方向
     */
    private boolean checkBuyOrSell() {
        if (mBuyOrSell == -1) {
            showToast("请选择买卖方向");
            return false;
        }
        return true;
    }

    /**
     * 检查所有文本框
     */
    private boolean checkAllEditText() {
        // The non-short-circuit & runs all four checks, so every empty field gets its error
        // marker, while mErrorHint keeps the first message in the order title, date, shelf life,
        // standard.
        mErrorHint = null;
        return checkTitle() & checkCommodityDate()
                & checkCommodityQuality() & checkCommodityStandard();
    }

    /**
     * 检查标题
     */
    private boolean checkTitle() {
        // Clearing the error first lets a corrected field lose its marker.
        mEtCommodityTitle.setError(null);

        // The trimmed text is kept for getDataFromUIForPublish, so whitespace-only input counts as
        // empty.
        mCommodityTitle = mEtCommodityTitle.getText().toString().trim();
        if (mCommodityTitle.equals("")) {
            mEtCommodityTitle.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "标题不能为空";
            }
            return false;
        } else if (mCommodityTitle.length() > 64) {
            mEtCommodityTitle.setError("最多64个字符");
            if (mErrorHint == null) {
                mErrorHint = "标题最多64个字符";
            }
            return false;
        }
        return true;
    }

    /**
     * 检查商品日期
     */
    private boolean checkCommodityDate() {
        mEtCommodityDate.setError(null);

        // The date field is filled only from the picker, so it stays empty until a date is
        // confirmed.
        mCommodityDate = mEtCommodityDate.getText().toString().trim();
        if (TextUtils.isEmpty(mCommodityDate)) {
            mEtCommodityDate.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "生产日期不能为空";
            }
            return false;
        }
        return true;
    }

    /**
     * 检查保质期
     */
    private boolean checkCommodityQuality() {
        mEtCommodityQuality.setError(null);

        mCommodityQuality = mEtCommodityQuality.getText().toString().trim();
        if (TextUtils.isEmpty(mCommodityQuality)) {
            mEtCommodityQuality.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "保质期不能为空";
            }
            return false;
        }
        return true;
    }

    /**
     * 检查商品标准
     */
    private boolean checkCommodityStandard() {
        mEtCommodityStandard.setError(null);

        mCommodityStandard = mEtCommodityStandard.getText().toString().trim();
        if (TextUtils.isEmpty(mCommodityStandard)) {
            mEtCommodityStandard.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "产品标准不能为空";
            }
            return false;
        }
        return true;
    }

    /**
     * 日期转字符串
     * @param year
     * @param mouth
     * @param day
     * @return
     */
    private String date2Str(int year, int mouth, int day) {
        // Pads month and day to two digits: month 3 and day 12 give "03" and "12" joined to the
        // year by hyphens. Callers pass one-based months.
        String strY = String.valueOf(year);
        String strM = String.valueOf(mouth);
        String strD = String.valueOf(day);
        if (strM.length() == 1) {
            strM = "0" + strM;
        }
        if (strD.length() == 1) {
            strD = "0" + strD;
        }
        return strY + "-" + strM + "-" + strD;
    }

    private void showDatePickerDialog() {
        // The dialog is built once around the view inflated in onCreateView and then reused.
        mTvDateTitle.setText("请选择生产日期");
        if (null == mAlertDialog) {
            mAlertDialog = new AlertDialog.Builder(mContext).setView(mAlertDialogView).create();//设置提示框
        }

        // setMaxDate needs API 11. Parsing mCurDay back to a Date caps the picker at the day the
        // fragment was built, so a future production date cannot be picked; a parse failure is
        // only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = null;
            try {
                date = formatter.parse(mCurDay);
                mDatePicker.setMaxDate(date.getTime());
            } catch (ParseException e) {
                GnntLog.e("EntrustPublishBIFragment", e.getMessage());
            }
        }
        mAlertDialog.show();//显示提示框
    }

    /**
     * 设置生产日期
     */
    private void setStartOrEndDate() {
        // The picker's month is zero-based, hence the + 1 before formatting.
        String dateString = date2Str(mDatePicker.getYear(), mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
        mEtCommodityDate.setText(dateString);
        mAlertDialog.dismiss();
    }

    /**
     * 检查商品分类
     */
    private boolean checkCommodityType() {
        // Both names are set together by the category picker, template fill or delivery note fill;
        // deleteDeliveryDetailDataFromUI sets both back to null.
        if (mParentType == null || mChildType == null) {
            showToast("请选择商品所属分类");
            return false;
        }
        return true;
    }

    private boolean checkPropertySelect() {
        // Walks every rendered cell in type order, then name order, and toasts the first required
        // one left empty. A cell is required unless its isMustInput is exactly "N", so a cell
        // without detail data is required too.
        ArrayList<String> typeList = new ArrayList<>(mPropertySelectVGMap.keySet());
        for (int i = 0; i < typeList.size(); i++) {
            String type = typeList.get(i);

            ArrayList<String> nameList = new ArrayList<>(mPropertySelectVGMap.get(type).keySet());
            for (int j = 0; j < nameList.size(); j++) {
                String name = nameList.get(j);
                ViewGroup vg = mPropertySelectVGMap.get(type).get(name);
                Holder holder = (Holder) vg.getTag();

                if (!"N".equals(holder.propertyParams.isMustInput) && "".equals(holder.propertyValueTextView.getText().toString())) {
                    showToast("请选择" + holder.typeAndName[1]);
                    return false;
                }
            }
        }
        return true;
    }

    private void showNoSellEntrustPermissionHintDialog() {
        // Built once and reused; the positive button only closes it.
        if (mNoSellEntrustPermissionHintDialog == null) {
            mNoSellEntrustPermissionHintDialog = new AlertDialog.Builder(mContext)
                    .setTitle(getResources().getString(R.string.confirmDialogTitle))
                    .setMessage("对不起，您没有卖委托权限")
                    .setPositiveButton(getResources().getString(R.string.ensure), null)
                    .create();
            mNoSellEntrustPermissionHintDialog.setCancelable(true);
        }
        mNoSellEntrustPermissionHintDialog.show();
    }

    private void showNoBuyEntrustPermissionHintDialog() {
        // Built once and reused, like the sell rights dialog.
        if (mNoBuyEntrustPermissionHintDialog == null) {
            mNoBuyEntrustPermissionHintDialog = new AlertDialog.Builder(mContext)
                    .setTitle(getResources().getString(R.string.confirmDialogTitle))
                    .setMessage("对不起，您没有买委托权限")
                    .setPositiveButton(getResources().getString(R.string.ensure), null)
                    .create();
            mNoBuyEntrustPermissionHintDialog.setCancelable(true);
        }
        mNoBuyEntrustPermissionHintDialog.show();
    }

    private void showDeliveryNoteSelect() {
        // The result is handled in onActivityResult under OPEN_DELIVERY_NOTE_SELECT_REQUEST_CODE.
        Intent intent = new Intent(getActivity(), DeliveryNoteSelectActivity.class);
        startActivityForResult(intent, OPEN_DELIVERY_NOTE_SELECT_REQUEST_CODE);
    }

    /**
     * 选择商品分类
     */
    private void showTypeSelectDialog() {
        // The picker and its listener are created once; the listener reads and writes fields when
        // it fires.
        if (mCommodityTypePickerDialogFragment == null) {
            mCommodityTypePickerDialogFragment = new CommodityPickerDialogFragment();
            mCommodityTypePickerDialogFragment.setOnCommoditySelectedListener(new CommodityPickerDialogFragment.OnCommoditySelectedListener() {
                @Override
                public void onCommoditySelected(String parentName, String parentId, String childName, String childId) {
                    // On a pick, the title field is overwritten with the commodity name, the unit
                    // is pushed to the activity, and the trade mode, deposit layout and deposits
                    // are refreshed before the properties load.
                    mParentType = parentName;
                    mChildType = childName;

                    mEtCommodityTitle.setText(mChildType);

                    addQuantityUnitToTI(mParentType, mChildType);


                    String tvDisplay = mParentType + "-" + mChildType;
                    mTvCommodityType.setText(tvDisplay);

                    mSelectedParentId = parentId;
                    mSelectedChildId = childId;
                    getCommodityTradeMode();
                    if (mStartFrom == EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH) {
                        showOrHidePayDepositLayout(mCurTradeMode);
                    }
                    reCalculateDeposit();

                    // A cached property list for "parentId_childId" redraws the grid at once;
                    // otherwise a query is queued and onReceiveRep redraws when the reply arrives.
                    String key = mSelectedParentId + "_" + mSelectedChildId;
                    if (MemoryData.getInstance().getCommodityPropertyMap() != null && MemoryData.getInstance().getCommodityPropertyMap().get(key) != null) {
                        showCommodityPropertySelectFrame(MemoryData.getInstance().getCommodityPropertyMap().get(key));
                    } else {
                        CommodityPropertyQueryReqVO vo = new CommodityPropertyQueryReqVO();
                        vo.setBreedID(mSelectedParentId);
                        vo.setCommodityID(mSelectedChildId);
                        CommunicateTask task = new CommunicateTask(EntrustPublishBIFragment.this, vo);
                        task.setDialogType(1);
                        MemoryData.getInstance().addTask(task);
                    }
                }
            });
        }
        // The isAdded guard stops a second show while the picker is open; the current IDs are
        // passed along with it.
        if (!mCommodityTypePickerDialogFragment.isAdded()) {
            mCommodityTypePickerDialogFragment.show(getFragmentManager(), mSelectedParentId, mSelectedChildId, false);
        }
    }

    /**
     * 根据选择的分类向标题栏中添加计量单位
     */
    private void addQuantityUnitToTI(String parentType, String childType) {
        // Scans MemoryData's breed list by name. The inner loop does not break, so if names repeat
        // the last match sets mQuantityUnit, and with no match the unit is left as it was.
        if (parentType != null && childType != null) {
            ArrayList<BreedCommodityQueryRepVO.BreedInfo> parentList = new ArrayList<>(MemoryData.getInstance().getBreedList());
            for (int i = 0; i < parentList.size(); i++) {
                BreedCommodityQueryRepVO.BreedInfo info = parentList.get(i);
                if (parentType.equals(info.getBreedName())) {
                    ArrayList<BreedCommodityQueryRepVO.CommodityInfo> childList = new ArrayList<>(info.getCommodityList().getCommodityInfoList());
                    for (int j = 0; j < childList.size(); j++) {
                        if (childType.equals(childList.get(j).getCommodityName())) {
                            mQuantityUnit = childList.get(j).getUnit();
                            mActivity.addQuantityUnitToTI(mQuantityUnit);
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示属性输入对话框
     */
    private void showPropertyInputDialog(String typeName, String propertyName) {
        // Records the cell for the shared listener below.
        mCurPickedProperty[0] = typeName;
        mCurPickedProperty[1] = propertyName;

        if (mPropertyInputDialogFragment == null) {
            mPropertyInputDialogFragment = new InputDialogFragment();

            mPropertyInputDialogFragment.setOnEnsureListener(new InputDialogFragment.OnEnsureListener() {
                @Override
                public void onEnsure(String inputStr) {
                    // The entered text is written to the cell as it is, without validation.
                    ViewGroup vg = mPropertySelectVGMap.get(mCurPickedProperty[0]).get(mCurPickedProperty[1]);
                    Holder vgHolder = (Holder) vg.getTag();
                    vgHolder.propertyValueTextView.setText(inputStr);
                }
            });
        }
        // Title, current value and a numeric-decimal keyboard, when supportedInputType is "1", are
        // applied after show.
        if (!mPropertyInputDialogFragment.isAdded()) {
            mPropertyInputDialogFragment.show(getFragmentManager(), "InputDialogFragment");
            mPropertyInputDialogFragment.setTitle("填写" + propertyName);
            Holder holder = (Holder) mPropertySelectVGMap.get(typeName).get(propertyName).getTag();
            String defaultInput = holder.propertyValueTextView.getText().toString();
            mPropertyInputDialogFragment.setText(defaultInput);

            if ("1".equals(holder.propertyParams.supportedInputType)) {
                mPropertyInputDialogFragment.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
    }


    /**
     * 显示属性多选对话框
     */
    private void showPropertyMultipleSelectDialog(String typeName, String propertyName) {
        // Records the cell for the shared listener below.
        mCurPickedProperty[0] = typeName;
        mCurPickedProperty[1] = propertyName;

        if (mPropertyMultipleSelectDialogFragment == null) {
            mPropertyMultipleSelectDialogFragment = new MultipleSelectionDialogFragment();

            mPropertyMultipleSelectDialogFragment
                    .setOnEnsureListener(new MultipleSelectionDialogFragment.OnEnsureListener() {
                        @Override
                        public void onEnsure(String selectString) {
                            ViewGroup vg = mPropertySelectVGMap.get(mCurPickedProperty[0]).get(mCurPickedProperty[1]);
                            Holder vgHolder = (Holder) vg.getTag();
                            // The dialog joins choices with "|" and the cell shows commas, so
                            // "a|b" becomes "a,b".
                            String propertyValue = selectString.replace("|", ",");
                            vgHolder.propertyValueTextView.setText(propertyValue);
                        }
                    });
        }
        if (!mPropertyMultipleSelectDialogFragment.isAdded()) {
            mPropertyMultipleSelectDialogFragment.show(getFragmentManager(), "MultipleSelectionDialogFragment");
            mPropertyMultipleSelectDialogFragment.setTitle("选择" + propertyName);
            Holder holder = (Holder) mPropertySelectVGMap.get(typeName).get(propertyName).getTag();
            // The cell's current text is passed with the option list, which is the property's list
            // from mPropertySelectMap.
            String check = holder.propertyValueTextView.getText().toString();
            mPropertyMultipleSelectDialogFragment.setDataList(
                    mPropertySelectMap.get(typeName).get(propertyName),
                    check);
        }
    }

    /**
     * 显示属性单选对话框
     */
    private void showPropertyPickDialog(String typeName, String propertyName) {
        // Records the cell for the shared listener below.
        mCurPickedProperty[0] = typeName;
        mCurPickedProperty[1] = propertyName;
        if (mPropertyPickerDialogFragment == null) {
            mPropertyPickerDialogFragment = new PickerDialogFragment();
            mPropertyPickerDialogFragment.setOnStringCheckedListener(new PickerDialogFragment.OnStringCheckedListener() {
                @Override
                public void onStringChecked(int position, String checked) {
                    // The position indexes the option list of the recorded cell. Picking "请选择",
                    // which leads the list of optional properties, clears the value, so
                    // checkPropertySelect and the upload see it as empty.
                    ArrayList<String> valueList = mPropertySelectMap.get(mCurPickedProperty[0])
                            .get(mCurPickedProperty[1]);
                    String select = valueList.get(position);
                    ViewGroup vg = mPropertySelectVGMap.get(mCurPickedProperty[0])
                            .get(mCurPickedProperty[1]);
                    Holder vgHolder = (Holder) vg.getTag();
                    if ("请选择".equals(select)) {
                        vgHolder.propertyValueTextView.setText("");
                    } else {
                        vgHolder.propertyValueTextView.setText(select);
                    }
                }
            });
        }
        // The title is set even when the list is empty and nothing is shown.
        String title = "选择" + propertyName;
        mPropertyPickerDialogFragment.setTitle(title);
        ArrayList<String> valueList = mPropertySelectMap.get(typeName).get(propertyName);
        if (valueList == null || valueList.size() == 0) {
            showToast("没有可选属性值");
        } else {
            Holder holder = (Holder) mPropertySelectVGMap.get(typeName).get(propertyName).getTag();
            String defaultText = holder.propertyValueTextView.getText().toString();
            // Example: options ["请选择", "A", "B"] with current value "B" preselect position 2; a
            // blank or unknown value preselects 0.
            int index = valueList.indexOf(defaultText);
            if (index == -1) {
                mPropertyPickerDialogFragment.setStringArray(valueList.toArray(new String[valueList.size()]));
                mPropertyPickerDialogFragment.setSelectPosition(0);
            } else {
                mPropertyPickerDialogFragment.setStringArray(valueList.toArray(new String[valueList.size()]));
                mPropertyPickerDialogFragment.setSelectPosition(index);
            }
            if (!mPropertyPickerDialogFragment.isAdded()) {
                mPropertyPickerDialogFragment.show(getFragmentManager(), "PickerDialogFragment");
            }
        }
    }

    /**
     * 显示商品属性选择栏目
     */
    private void showCommodityPropertySelectFrame(List<CommodityPropertyQueryRepVO.CommodityProperty> propertyList) {
        // Data maps must be built before the views, since createPropertySelectFrame reads
        // mPropertySelectMap and mDetailMap.
        getPropertySelectData(propertyList);
        createPropertySelectFrame();
    }

    private void getPropertySelectData(List<CommodityPropertyQueryRepVO.CommodityProperty> propertyList) {
        // Old data is dropped first so properties of the previous commodity do not linger.
        mPropertySelectMap.clear();
        mPropertySelectVGMap.clear();
        mPropertyTypeNameToId.clear();

        if (propertyList != null) {
            for (int i = 0; i < propertyList.size(); i++) {
                CommodityPropertyQueryRepVO.CommodityProperty property = propertyList.get(i);

                // Properties sharing a type merge into one inner map in arrival order. Example:
                // "color" and "size" both of type T give one header T with two cells.
                LinkedHashMap<String, ArrayList<String>> parmMap = new LinkedHashMap<>();
                ArrayList<CommodityPropertyQueryRepVO.PropertyInfo> propertyInfoList = property.getPropertyList().getPropertyInfoList();

                ArrayList<String> valueList = new ArrayList<>();
                for (int j = 0; j < propertyInfoList.size(); j++) {
                    valueList.add(propertyInfoList.get(j).getCommodityPropertyName());
                }
                if ("N".equals(property.getIsMustInput())) {// 若不是必选则在列表第一项加入“请选择”
                    valueList.add(0, "请选择");
                }
                if (mPropertySelectMap.get(property.getPropertyType()) != null) {
                    parmMap = mPropertySelectMap.get(property.getPropertyType());
                }
                parmMap.put(property.getBreedPropertyName(), valueList);
                mPropertySelectMap.put(property.getPropertyType(), parmMap);

                mPropertyTypeNameToId.put(property.getPropertyType(), property.getPropertyTypeId());
                mDetailMap.put(property.getPropertyType() + "_" + property.getBreedPropertyName(), property);
            }
        }
    }

    /**
     * 创建商品属性选择栏目
     */
    private void createPropertySelectFrame() {
        // A rebuild starts blank and hidden. An empty map leaves the section hidden and
        // mPropertySelectVGMap empty, so checkPropertySelect passes and no properties are sent.
        mLlPropertySelect.removeAllViews();
        mPropertySelectVGMap.clear();
        mLlPropertySelect.setVisibility(View.GONE);
        if (mPropertySelectMap.size() == 0) {
            return;
        }
        mLlPropertySelect.setVisibility(View.VISIBLE);

        ArrayList<String> typeList = new ArrayList<>(mPropertySelectMap.keySet());
        for (int i = 0; i < typeList.size(); i++) {

            // Each type gets a header TextView with 5dp left and 12dp top margins, followed by a
            // grid of its properties.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.leftMargin = DisplayUtil.dip2px(mContext, 5);
            lp1.topMargin = DisplayUtil.dip2px(mContext, 12);

            TextView textview = new TextView(mContext);
            textview.setText(typeList.get(i));
            textview.setTextSize(16);
            textview.setTextColor(this.getResources().getColor(R.color.black));
            textview.setLayoutParams(lp1);
            mLlPropertySelect.addView(textview);

            GridLayout gridLayout = new GridLayout(mContext);
            gridLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            gridLayout.setOrientation(GridLayout.HORIZONTAL);
            // The grid wraps cells into rows of mPropertyColumnCount in name order.
            gridLayout.setColumnCount(mPropertyColumnCount);

            LinkedHashMap<String, ViewGroup> viewMap = new LinkedHashMap<>();
            LinkedHashMap<String, ArrayList<String>> valueMap = mPropertySelectMap.get(typeList.get(i));
            ArrayList<String> nameList = new ArrayList<>(valueMap.keySet());
            for (int j = 0; j < nameList.size(); j++) {
                String name = nameList.get(j);
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_entrust_publish_property_select, null);
                TextView tv = (TextView) view.findViewById(R.id.tv_entrust_publish_property_select_item_name);
                tv.setText(name);
                ViewGroup vp = (ViewGroup) view
                        .findViewById(R.id.layout_entrust_publish_property_select_item);

                Holder holder = new Holder();
                holder.propertyValueTextView = (TextView) view
                        .findViewById(R.id.tv_entrust_publish_property_select_item);
                holder.typeAndName[0] = typeList.get(i);
                holder.typeAndName[1] = name;

                // Rules are copied from mDetailMap. A cell without detail keeps null flags, so a
                // click opens the input dialog and checkPropertySelect treats it as required.
                CommodityPropertyQueryRepVO.CommodityProperty detail = mDetailMap.get(holder.typeAndName[0] + "_" + holder.typeAndName[1]);
                if (detail != null) {
                    holder.propertyParams.isValueDictionary = detail.getIsValueDictionary();
                    // Free-input properties get a "请输入" hint and lose the drop-down triangle.
                    if ("N".equals(detail.getIsValueDictionary())) {
                        holder.propertyValueTextView.setHint("请输入");
                        vp.findViewById(R.id.iv_triangle).setVisibility(View.GONE);
                    }

                    holder.propertyParams.isUsedToCheck = detail.getIsUsedToCheck();
                    holder.propertyParams.supportedInputType = detail.getSupportedInputType();
                    holder.propertyParams.isMustInput = detail.getIsMustInput();
                }
                // The Holder is tagged on the inner layout whose id routes clicks to the property
                // branch of onClickListener, and the same layout is what mPropertySelectVGMap
                // stores.
                vp.setTag(holder);
                vp.setOnClickListener(onClickListener);
                viewMap.put(name, vp);

                GridLayout.LayoutParams lp2 = new GridLayout.LayoutParams();
                // Example: with a screen 720 pixels wide and 2 columns, each cell is 360 pixels
                // wide.
                lp2.width = mScreenWidth / mPropertyColumnCount;
                lp2.height = GridLayout.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(lp2);

                gridLayout.addView(view);
            }
            mPropertySelectVGMap.put(typeList.get(i), viewMap);

            mLlPropertySelect.addView(gridLayout);
        }
        // Assumes the container sits in a LinearLayout; the 12dp bottom margin separates the grid
        // from what follows.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLlPropertySelect.getLayoutParams();
        lp.bottomMargin = DisplayUtil.dip2px(mContext, 12);
        mLlPropertySelect.setLayoutParams(lp);
    }

    /**
     * 打开图片选择器
     */
    private void openSystemPhotoSelector() {
        // The selector may return only the free slots. Example: 2 pictures make the list size 3,
        // so limit = 5 - 3 + 1 = 3.
        int limit = ADD_PICTURE_LIMIT - mImageViewList.size() + 1;
        ImageSelectorActivity.startByFragment(EntrustPublishBIFragment.this, limit, 1, false, true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OPEN_DELIVERY_NOTE_SELECT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Set from the extra before the detail query runs, so it can be true while
                // mRelatedNumber is still "-1".
                mIsRated = data.getBooleanExtra("isRelated", false);
                if (mIsRated) { // 用户选择仓单
                    String position = data.getStringExtra("position");
                    String id = data.getStringExtra("id");
                    String commodity = data.getStringExtra("commodity");

                    // Re-picking the already linked note does nothing. The comparison uses the
                    // committed number, so re-picking a note whose query failed queries again.
                    if (mRelatedNumber.equals(id)) {
                        return;
                    } else {
                        // The label reads "commodity(id)", and it is shown only once the detail
                        // query succeeds.
                        String title = commodity + "(" + id + ")";
                        // 先记录
                        mDNTitleRecord = title;
                        mRelatedNumberRecord = id;
                    }

                    DeliveryNoteDetailReqVO vo = new DeliveryNoteDetailReqVO();
                    // Long.parseLong throws NumberFormatException for a session ID that is not a
                    // number.
                    vo.setSessionID(Long.parseLong(UserService.getInstance().getUser().getSessionId()));
                    vo.setUserID(UserService.getInstance().getUser().getUserId());
                    vo.setDeliveryNoteNum(id);
                    CommunicateTask task = new CommunicateTask(this, vo);
                    MemoryData.getInstance().addTask(task);
                } else { // 用户取消选择
                    // Clearing with no link is a no-op; otherwise the activity's delete path runs,
                    // which includes deleteDeliveryDetailDataFromUI.
                    if ("-1".equals(mRelatedNumber)) {
                        return;
                    } else {
                        mActivity.deleteDeliveryDetailDataFromUI();
                    }
                }
            } else if (resultCode == DeliveryNoteSelectActivity.LOGIN_FAILURE_RESULT_CODE) {
                // On the picker's login failure code the host activity is closed.
                getActivity().finish();
            }
        } else if (requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // Each selected path is decoded at the add button's size and passed to
                // showNewImage, which drops duplicates and images that could not be decoded.
                ArrayList<String> imagesPath = data.getStringArrayListExtra(ImageSelectorActivity.REQUEST_OUTPUT);
                for (int i = 0; i < imagesPath.size(); i++) {
                    String path = imagesPath.get(i);
                    if (path != null) {
                        // 按添加图片控件的宽高压缩
                        Bitmap bitmap = decodeSampledBitmapFromFile(path, mIvAddPicture.getWidth(), mIvAddPicture.getHeight());
                        showNewImage(bitmap, path);
                    }
                }
            }
        }
    }

    public static Bitmap decodeSampledBitmapFromFile(String pathName, int width, int height) {
        // A first pass reads only the dimensions. The sample size is the integer ratio of the
        // longer side to its limit: 2000x1000 against width 500 gives 4, 1000x1500 against height
        // 400 gives 3, and an image within bounds keeps 1. RGB_565 uses two bytes per pixel.
        // decodeFile returns null for an unreadable file.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 设置成了true,不占用内存，只获取bitmap宽高
        BitmapFactory.decodeFile(pathName, newOpts);
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int inSampleSize = 1;

        if (w > h && w > width) {
            inSampleSize = w / width;
        } else if (w <= h && h > height) {// 如果高度高的话根据高度固定大小缩放
            inSampleSize = h / height;
        }

        newOpts.inSampleSize = inSampleSize;// 设置缩放比例
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        newOpts.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(pathName, newOpts);
    }

    private String dealImgForUpload(String imageUrl, int maxSize) {
        // 先压缩大小
        Bitmap bm = decodeSampledBitmapFromFile(imageUrl, 500, 500);

        // 压缩质量
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // 循环判断如果压缩后图片是否大于maxSize(KB),大于继续压缩
        while (baos.toByteArray().length / 1024 > maxSize) {
            // 重置baos即清空baos
            baos.reset();
            // 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
            bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        bm.recycle();
        // NO_WRAP gives a single-line Base64 string; the bitmap is recycled first because it is no
        // longer needed.
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

    }

    private void showNewImage(Bitmap bitmap, String path) {
        // Null bitmaps, such as images that failed to decode, are ignored.
        if (bitmap == null || path == null) {
            return;
        }

        // 防止重复显示
        for (int i = 1; i < mImageViewList.size(); i++) {
            if (mImageViewList.get(i).getTag().equals(path)) {
                return;
            }
        }
        // The whole row is cleared and re-added from mImageViewList, so on-screen order always
        // follows the list: pictures first, then the add button.
        mLlAddPicture.removeAllViews();

        // Tiles are 60dp squares with a 15dp close badge in the top right corner.
        int length = DisplayUtil.dip2px(mContext, 60);
        int delLength = DisplayUtil.dip2px(mContext, 15);
        {
            // 要显示的图片布局
            RelativeLayout layout = new RelativeLayout(mContext);
            layout.setBackgroundColor(getResources().getColor(R.color.background));
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(length, length);
            llp.leftMargin = DisplayUtil.dip2px(mContext, 5);
            llp.rightMargin = DisplayUtil.dip2px(mContext, 5);
            layout.setLayoutParams(llp);

            // 图片
            ImageView iv = new ImageView(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    length, length);
            iv.setLayoutParams(params);
            iv.setImageBitmap(bitmap);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setTag(path);

            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final ImageView imageView = (ImageView) v;
                    {
                        AlertDialog dialog = new AlertDialog.Builder(mContext)
                                .setTitle("删除图片")
                                .setMessage("是否删除当前选中图片？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Removing the tile from the row and the picture
                                                // from the list frees a slot for the add-click check
                                                // and the selector limit.
                                                mLlAddPicture.removeView((View) imageView.getParent());
                                                mImageViewList.remove(mImageViewList
                                                        .indexOf(imageView));
                                            }
                                        }).create();
                        dialog.show();
                    }
                }
            });

            // Added to the list before the rebuild loop, so the new tile appears last, just before
            // the add button.
            mImageViewList.add(iv);
            layout.addView(iv);

            // 删除图标
            ImageView delIv = new ImageView(mContext);
            RelativeLayout.LayoutParams delParams = new RelativeLayout.LayoutParams(
                    delLength, delLength);
            delParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            delParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            delIv.setLayoutParams(delParams);
            delIv.setBackgroundResource(R.drawable.shape_red_circle);
            delIv.setImageResource(R.drawable.ic_close_white);
            delIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            layout.addView(delIv);
        }

        for (int i = 1; i < mImageViewList.size(); i++) {
            mLlAddPicture.addView((View) mImageViewList.get(i).getParent());
        }
        mLlAddPicture.addView(mImageViewList.get(0));
    }

    public static String getMapKeyFromValue(Map<String, String> map, String value) {//返回Map中其中一个值对应的键
        // Linear scan that returns the first key whose value equals the argument, or null when
        // none does; with a HashMap, which key comes first among equal values is unspecified.
        ArrayList<Map.Entry<String, String>> list = new ArrayList<>(map.entrySet());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getValue().equals(value)) {
                return list.get(i).getKey();
            }
        }
        return null;
    }

    @Override
    public void fillDataToUI(TemplateDetailRepVO vo) {
        // Checking a radio button fires onCheckedChangeListener, so the rights check, linking-row
        // visibility and deposit recalculation run as if the user had tapped it. Any value other
        // than "1" selects sell.
        mEtCommodityTitle.setError(null);

        // The old grid is emptied before the template's properties are drawn.
        if (mPropertySelectMap != null && mPropertySelectMap.size() != 0) {
            mPropertySelectMap.clear();
            createPropertySelectFrame();
        }

        if ("1".equals(vo.getResult().getBuyOrSell())) {
            mRgBuyOrSell.check(R.id.rb_buy);
        } else {
            mRgBuyOrSell.check(R.id.rb_sell);
        }
        // The template's title, names and IDs replace the current ones, and the unit and trade
        // mode follow from them.
        mEtCommodityTitle.setText(vo.getResult().getOrderTitle());
        mParentType = vo.getResult().getBreedName();
        mChildType = vo.getResult().getCommodityName();
        addQuantityUnitToTI(mParentType, mChildType);
        String tvDisplay = mParentType + "-" + mChildType;
        mTvCommodityType.setText(tvDisplay);
        mSelectedParentId = vo.getResult().getBreedId();
        mSelectedChildId = vo.getResult().getCommodityId();
        getCommodityTradeMode();
        if (mStartFrom == EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH) {
            showOrHidePayDepositLayout(mCurTradeMode);
        }
        // When started from a template, the commodity type taken from it is locked.
        if (mStartFrom == EntrustPublishActivity.OPEN_FROM_EDIT_TEMPLATE
                || mStartFrom == EntrustPublishActivity.OPEN_FROM_SYSTEM_TEMPLATE) {
            mRlCommodityType.setEnabled(false);
        }

        // With cached properties, template values are written straight into matching cells without
        // the option-list filtering that the deferred path in onReceiveRep applies.
        String key = vo.getResult().getBreedId() + "_" + vo.getResult().getCommodityId();
        if (MemoryData.getInstance().getCommodityPropertyMap() != null && MemoryData.getInstance().getCommodityPropertyMap().get(key) != null) {
            showCommodityPropertySelectFrame(MemoryData.getInstance().getCommodityPropertyMap().get(key));

            for (int i = 0; i < vo.getResultList().getCommodityPropertyList().size(); i++) {
                TemplateDetailRepVO.CommodityProperty commodityProperty = vo.getResultList().getCommodityPropertyList().get(i);
                LinkedHashMap<String, ViewGroup> typeViews = mPropertySelectVGMap.get(commodityProperty.getPropertyType());
                ViewGroup vg = typeViews == null ? null : typeViews.get(commodityProperty.getPropertyName());
                if (vg != null) {
                    Holder holder = (Holder) vg.getTag();
                    holder.propertyValueTextView.setText(commodityProperty.getPropertyValue());
                }
            }
        } else {
            // Marks the deferred fill and copies the template's properties for onReceiveRep, then
            // queues the property query for the template's commodity.
            mIsAskedWhenFillTemplateData = true;
            mCacheList = new ArrayList<>(vo.getResultList().getCommodityPropertyList());
            CommodityPropertyQueryReqVO req = new CommodityPropertyQueryReqVO();
            req.setBreedID(mSelectedParentId);
            req.setCommodityID(mSelectedChildId);
            CommunicateTask task = new CommunicateTask(this, req);
            MemoryData.getInstance().addTask(task);
        }
    }

    @Override
    public void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO rep) {
        // Rebuilds the grid from the note alone: each property gets a one-item option list equal
        // to the note's value, then cells are filled and disabled and the category is locked.
        mEtCommodityTitle.setError(null);

        if (mPropertySelectMap != null && mPropertySelectMap.size() != 0) {
            mPropertySelectMap.clear();
            createPropertySelectFrame();
        }

        mEtCommodityTitle.setText(rep.getResult().getTitleName());
        mSelectedParentId = rep.getResult().getCommodityTypeId();
        mSelectedChildId = rep.getResult().getNameId();
        getCommodityTradeMode();
        // Runs regardless of mStartFrom, unlike in fillDataToUI.
        showOrHidePayDepositLayout(mCurTradeMode);

        // Names are recovered by searching the maps by value. The child key has the form
        // "parent_child", so "A_x" yields "x".
        mParentType = getMapKeyFromValue(mParentTypeNameToId, mSelectedParentId);
        mChildType = getMapKeyFromValue(mChildTypeNameToId, mSelectedChildId);
        mChildType = mChildType.split("_")[1];

        {
            addQuantityUnitToTI(mParentType, mChildType);

            String tvDisplay = mParentType + "-" + mChildType;
            mTvCommodityType.setText(tvDisplay);

            mRlCommodityType.setEnabled(false);
        }

        // 更新数据
        ArrayList<DeliveryNoteDetailRepVO.Property> propertyList = rep
                .getResultList().getPropertyList();
        for (int i = 0; i < propertyList.size(); i++) {
            DeliveryNoteDetailRepVO.Property property = propertyList.get(i);

            // A one-value list, so a pick dialog for such a cell would offer only the note's
            // value.
            ArrayList<String> paramList = new ArrayList<>();
            paramList.add(property.getPropertyValue());

            LinkedHashMap<String, ArrayList<String>> valueMap = new LinkedHashMap<>();
            if (mPropertySelectMap.get(property.getPropertyType()) != null) {
                valueMap = mPropertySelectMap.get(property.getPropertyType());
            }
            valueMap.put(property.getPropertyName(), paramList);
            mPropertySelectMap.put(property.getPropertyType(), valueMap);

            mPropertyTypeNameToId.put(property.getPropertyType(), property.getPropertyTypeId());
        }
        createPropertySelectFrame();
        // Cells are filled with the note's values, and their containers are disabled so they
        // cannot be edited.
        for (int i = 0; i < propertyList.size(); i++) {
            DeliveryNoteDetailRepVO.Property property = propertyList.get(i);
            ViewGroup vg = mPropertySelectVGMap.get(property.getPropertyType()).get(property.getPropertyName());
            if (vg != null) {
                Holder holder = (Holder) vg.getTag();
                holder.propertyValueTextView.setText(property.getPropertyValue());
                ((ViewGroup) holder.propertyValueTextView.getParent()).setEnabled(false);
            }
        }
    }

    @Override
    public void deleteDeliveryDetailDataFromUI() {
        // Restores the unlinked state: the "-1" marker, empty title and category, re-enabled
        // category picker and an emptied property grid.
        mTvRelatedToDelivery.setText("不关联仓单");
        mRelatedNumber = "-1";

        mEtCommodityTitle.setText("");

        mTvCommodityType.setText("");
        mRlCommodityType.setEnabled(true);
        mParentType = null;
        mChildType = null;

        if (mPropertySelectMap != null && mPropertySelectMap.size() != 0) {
            mPropertySelectMap.clear();
            createPropertySelectFrame();
        }
    }

    @Override
    public void getDataFromUIForPublish(OrderSubmitReqVO vo) {
        // Text fields come from the last validation run. Delivery note fields are set only for
        // sell: "1" with the note number when linked, otherwise "0". ClassID gets the parent ID
        // and BreedID the child ID.
        vo.setQuantityUnit(mQuantityUnit);
        vo.setBuyOrSell(String.valueOf(mBuyOrSell));
        vo.setOrderTitle(mCommodityTitle);
        vo.setProductDate(mCommodityDate);
        vo.setProductQuality(mCommodityQuality);
        vo.setProductStandard(mCommodityStandard);

        if (mBuyOrSell == FLAG_SELL) {
            if (!"-1".equals(mRelatedNumber)) {
                vo.setIsSellInventory("1");
                vo.setInventoryID(mRelatedNumber);
            } else {
                vo.setIsSellInventory("0");
            }
        }

        vo.setClassID(mSelectedParentId);
        vo.setBreedID(mSelectedChildId);

        // 处理属性数据
        ArrayList<OrderSubmitReqVO.CommodityProperty> propertyList = new ArrayList<>();
        ArrayList<String> typeList = new ArrayList<>(mPropertySelectVGMap.keySet());
        for (int i = 0; i < typeList.size(); i++) {
            String type = typeList.get(i);
            ArrayList<String> nameList = new ArrayList<>(mPropertySelectVGMap.get(type).keySet());
            for (int j = 0; j < nameList.size(); j++) {
                String name = nameList.get(j);
                ViewGroup vg = mPropertySelectVGMap.get(type).get(name);
                Holder holder = (Holder) vg.getTag();
                String value = holder.propertyValueTextView.getText().toString();

                OrderSubmitReqVO.CommodityProperty data = new OrderSubmitReqVO.CommodityProperty();
                data.setType(mPropertyTypeNameToId.get(type));
                data.setName(name);
                // Empty cells and the "请选择" placeholder are both sent as an empty value.
                if ("".equals(value) || "请选择".equals(value)) {
                    data.setValue("");
                } else {
                    data.setValue(value);
                }
                propertyList.add(data);
            }
        }
        // Properties and images are set as JSON only when there is at least one; otherwise those
        // request fields are left untouched.
        if (propertyList.size() > 0) {
            Gson gson = new Gson();
            vo.setProperties(gson.toJson(propertyList));
        }

        // 处理图片
        ArrayList<OrderSubmitReqVO.Image> imageList = new ArrayList<>();
        // Starts at 1 to skip the add button; each picture's path tag is compressed and
        // Base64-encoded by dealImgForUpload.
        for (int i = 1; i < mImageViewList.size(); i++) {
            String imageUrl = (String) mImageViewList.get(i).getTag();
            OrderSubmitReqVO.Image data = new OrderSubmitReqVO.Image();
            data.setBase64String(dealImgForUpload(imageUrl, IMG_UPLOAD_LIMIT_SIZE));
            Log.d("base64--",
                    dealImgForUpload(imageUrl, IMG_UPLOAD_LIMIT_SIZE));
            imageList.add(data);
        }
        if (imageList.size() > 0) {
            Gson gson = new Gson();
            vo.setImages(gson.toJson(imageList));
        }
    }

    @Override
    public void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO vo) {
        // Templates never link a delivery note and carry no date, shelf life, standard or
        // pictures, only the direction, title, unit, IDs and properties.
        vo.setIsRelateDeliveryNote("0");
        vo.setQuantityUnit(mQuantityUnit);
        vo.setBuyOrSell(String.valueOf(mBuyOrSell));
        vo.setOrderTitle(mCommodityTitle);
        vo.setClassID(mSelectedParentId);
        vo.setBreedID(mSelectedChildId);

        // 处理属性数据
        ArrayList<TemplateAddOrUpdateReqVO.CommodityProperty> propertyList = new ArrayList<>();
        ArrayList<String> typeList = new ArrayList<>(mPropertySelectVGMap.keySet());
        for (int i = 0; i < typeList.size(); i++) {
            String type = typeList.get(i);
            ArrayList<String> nameList = new ArrayList<>(mPropertySelectVGMap
                    .get(type).keySet());
            for (int j = 0; j < nameList.size(); j++) {
                String name = nameList.get(j);
                ViewGroup vg = mPropertySelectVGMap.get(type).get(name);
                Holder holder = (Holder) vg.getTag();
                String value = holder.propertyValueTextView.getText().toString();

                TemplateAddOrUpdateReqVO.CommodityProperty data = new TemplateAddOrUpdateReqVO.CommodityProperty();
                data.setPropertyType(mPropertyTypeNameToId.get(type));
                data.setPropertyName(name);
                if ("".equals(value) || "请选择".equals(value)) {
                    data.setPropertyValue("");
                } else {
                    data.setPropertyValue(value);
                }
                propertyList.add(data);
            }
        }
        if (propertyList.size() > 0) {
            Gson gson = new Gson();
            vo.setProperties(gson.toJson(propertyList));
        }
    }

    public boolean isRelatedToDeliveryNote() {
        // True only after a detail query has succeeded and committed a note number.
        return !"-1".equals(mRelatedNumber);
    }

    private String getCommodityTradeMode() {
        // Stops after the first breed with the parent ID, whether or not the child is found. With
        // no match, mCurTradeMode keeps its previous value; the breed list and both IDs must be
        // non-null.
        List<BreedCommodityQueryRepVO.BreedInfo> breedInfoList = MemoryData.getInstance().getBreedList();
        for (int i = 0; i < breedInfoList.size(); i++) {
            if (mSelectedParentId.equals(breedInfoList.get(i).getBreedID())) {
                List<BreedCommodityQueryRepVO.CommodityInfo> commodityInfoList = breedInfoList.get(i).getCommodityList().getCommodityInfoList();
                for (int j = 0; j < commodityInfoList.size(); j++) {
                    if (mSelectedChildId.equals(commodityInfoList.get(j).getCommodityID())) {
                        mCurTradeMode = commodityInfoList.get(j).getBelongTradeMode();
                        break;
                    }
                }
                break;
            }
        }
        return mCurTradeMode;
    }

    private void showOrHidePayDepositLayout(String mode) {
        // Only "2" hides the layout; "1", null or any other value shows it.
        boolean show = true;
        if ("1".equals(mode)) {
            show = true;
        } else if ("2".equals(mode)) {
            show = false;
        }
        mActivity.showOrHidePayDepositLayout(show);
    }

    public String getCurCommodityTradeMode() {
        return mCurTradeMode;
    }

    public String getCurCommodityTypeId() {
        // Returns the parent (breed) ID, not the commodity ID.
        return mSelectedParentId;
    }

    public int getCurBuyOrSell(){
        return mBuyOrSell;
    }
    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves every clickable view in the fragment, including the dialog
            // buttons and the property cells, dispatching on view ID.
            switch (v.getId()) {
                case R.id.rl_related_to_delivery_note: {
                    showDeliveryNoteSelect();// 显示仓单编号选择
                    break;
                }

                case R.id.rl_commodity_type: { // 分类选择点击事件
                    showTypeSelectDialog();
                    break;
                }

                case R.id.iv_add_picture: { // 添加图片点击事件
                    // The list size includes the add button, so 5 pictures give size 6 and trigger
                    // the toast.
                    if (mImageViewList.size() < ADD_PICTURE_LIMIT + 1) {
                        openSystemPhotoSelector();
                    } else {
                        showToast("最多添加" + ADD_PICTURE_LIMIT + "张图片");
                    }

                    break;
                }

                case R.id.layout_entrust_publish_property_select_item: {
                    // A "Y" dictionary property opens multiple choice when its check flag is "M"
                    // and single choice otherwise; any other flag opens free input.
                    Holder holder = (Holder) v.getTag();
                    if (holder != null) {
                        if ("Y".equals(holder.propertyParams.isValueDictionary)) {
                            if ("M".equals(holder.propertyParams.isUsedToCheck)) {
                                showPropertyMultipleSelectDialog(holder.typeAndName[0], holder.typeAndName[1]);
                            } else {
                                showPropertyPickDialog(holder.typeAndName[0], holder.typeAndName[1]);
                            }
                        } else {
                            showPropertyInputDialog(holder.typeAndName[0], holder.typeAndName[1]);
                        }
                    }
                    break;
                }

                case R.id.tv_date_cancle: {
                    mAlertDialog.dismiss();//隐藏日期选择器
                    break;
                }
                case R.id.et_commodity_date: {
                    showDatePickerDialog();//点击后显示日期选择器
                    break;
                }
                case R.id.tv_date_confirm: {
                    setStartOrEndDate();//提交日期设置
                    break;
                }

                case R.id.tv_next_first: {
                    // Advances only when the pager has more children than the current index, then
                    // hides the keyboard via hideInput.
                    if (checkData()) {
                        ViewPager pager = mActivity.mViewPager;
                        if (pager.getChildCount() > pager.getCurrentItem()) {
                            pager.setCurrentItem(pager.getCurrentItem() + 1);
                        }
                        hideInput(mActivity, v);
                    }
                    break;
                }
            }
        }
    };

    /**
     * CheckedChanged事件
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // findViewById returns null when the group is cleared, because the ID is then -1; the
            // null check turns that case into a no-op.
            RadioButton rb = (RadioButton) group
                    .findViewById(checkedId);
            if (rb != null && rb.isChecked()) {
                switch (checkedId) {
                    case R.id.rb_buy: {
                        // Without buy rights, and only when started from entrust publishing, the choice is
                        // refused and the group is cleared. The clearCheck call fires this listener again
                        // with no button found, so it does nothing.
                        if("0".equals(UserService.getInstance().getUser().getUserInfo().getBuyEntrustRight()) && mStartFrom == EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH){
                            showNoBuyEntrustPermissionHintDialog();
                            mRgBuyOrSell.clearCheck();
                        }else {
                            // Only sell may link a note, so choosing buy drops any linked note,
                            // hides the linking row and recalculates deposits.
                            mBuyOrSell = FLAG_BUY;
                            if (!"-1".equals(mRelatedNumber)) {
                                mActivity.deleteDeliveryDetailDataFromUI();
                            }
                            mLlRelatedToDeliveryNoteAll.setVisibility(View.GONE);
                            reCalculateDeposit();
                        }
                        break;
                    }

                    case R.id.rb_sell: {
                        if("0".equals(UserService.getInstance().getUser().getUserInfo().getSellEntrustRight()) && mStartFrom == EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH){
                            showNoSellEntrustPermissionHintDialog();
                            mRgBuyOrSell.clearCheck();
                        }else {
                            // Sell is recorded even when the linking row stays hidden for other
                            // start modes.
                            mBuyOrSell = FLAG_SELL;
                            // Delivery-note linking is offered only when started from entrust publishing.
                            if (mStartFrom == EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH) {
                                mLlRelatedToDeliveryNoteAll.setVisibility(View.VISIBLE);
                            }
                            reCalculateDeposit();
                        }
                        break;
                    }
                }
            }
        }
    };


    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only focus loss validates, so typing is not interrupted by error markers.
            int id = v.getId();
            if (!hasFocus) {
                if (id == R.id.et_commodity_title) {
                    checkTitle();
                } else if (id == R.id.et_commodity_date) {
                    checkCommodityDate();
                } else if (id == R.id.et_commodity_quality) {
                    checkCommodityQuality();
                } else if (id == R.id.et_commodity_standard) {
                    checkCommodityStandard();
                }
            }
        }
    };

    /**
     * Per-cell tag. typeAndName holds the type at index 0 and the property name at index 1, the
     * two keys into mPropertySelectMap and mPropertySelectVGMap.
     */
    private class Holder {
        public String[] typeAndName = new String[2];
        public TextView propertyValueTextView;
        public PropertyParams propertyParams = new PropertyParams();
    }

    /**
     * Raw flags copied from the property query: isValueDictionary "Y" for option lists,
     * isUsedToCheck "M" for multiple choice, supportedInputType "1" for a numeric keyboard and
     * isMustInput "N" for optional.
     */
    private class PropertyParams {
        public String isValueDictionary;
        public String isUsedToCheck;
        public String supportedInputType;
        public String isMustInput;
    }
}
