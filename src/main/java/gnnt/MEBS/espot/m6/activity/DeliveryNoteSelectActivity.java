/*
 * Lists the user's delivery notes one page at a time and lets the user pick one, or pick none,
 * then returns that choice to the calling screen through setResult. onCreate sets up the list and,
 * when no rows are held yet, asks for the first page. Pull gestures call askDeliveryNoteList,
 * which builds a paged request and queues a CommunicateTask on MemoryData. The reply arrives in
 * onReceiveRep, which turns each note into a string map and appends it to mDataList, the same list
 * the adapter displays. mIsPullDownRefresh is set before a pull-down request and read when its
 * reply arrives, to decide whether the old rows are cleared first.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.EntrustPublishAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.request.DeliveryNoteListReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteListRepVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择仓单
 */
public class DeliveryNoteSelectActivity extends BaseActivity {
    public static String TAG = DeliveryNoteSelectActivity.class.getSimpleName();

    public static final String KEY_WAREHOUSE_NAME = "warehouseName";
    public static final String KEY_WAREHOUSE_TYPE = "warehouseType";
    public static final String KEY_COMMODITY = "commodity";
    public static final String KEY_STORED_ID = "storedId";
    public static final String KEY_ID = "id";
    public static final String KEY_COMMODITY_COUNT = "commodityCount";
    public static final String KEY_PROPERTY_INFO = "propertyInfo";

    public static final int LOGIN_FAILURE_RESULT_CODE = 44;

    private TitleBar mTitleBar;
    private PullToRefreshListView mListView;
    private TextView mTvNotRelate;

    private EntrustPublishAdapter mListViewAdapter;

    private Toast mToast;

    /**
     * Rows keyed by "commodity", "id", "storedId" and similar keys; null until the first
     * successful reply. The adapter holds this same instance, so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<Map<String, String>> mDataList;

    /**
     * Page size sent with every request as a string.
     */
    private int mPageItemNum = 10;
    /**
     * Carries the pull-down intent from the request to its asynchronous reply; cleared once that
     * reply is handled.
     */
    private boolean mIsPullDownRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_note_select);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_entrust_publish_delivery_note);
        mTvNotRelate = (TextView) findViewById(R.id.tv_entrust_publish_delivery_note_not_relate);

        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        mListView.setEmptyView(emptyView);
        // BOTH enables pull-down to reload from the first page and pull-up to load the page after
        // the last row.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(onRefreshListener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("isRelated", true);
                // The click position counts the header row the pull-to-refresh list places above
                // the data, so position 1 is mDataList index 0.
                data.putExtra("position", position - 1);
                data.putExtra("id", mDataList.get(position - 1).get("id"));
                data.putExtra("commodity", mDataList.get(position - 1).get("commodity"));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        mTvNotRelate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // No id or commodity is sent here, so the caller must check isRelated before
                // reading them.
                data.putExtra("isRelated", false);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        mListViewAdapter = new EntrustPublishAdapter(getActivity());
        // A new instance holds no rows, so the first page is requested with the dialog flag set;
        // otherwise the held rows are bound directly.
        if (mDataList == null) {
            // 请求接口
            askDeliveryNoteList(true, true);
        } else {
            mListViewAdapter.setDataList(mDataList);
            mListView.setAdapter(mListViewAdapter);
        }
    }

    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Set before the request so the reply handler knows to drop the old rows.
            mIsPullDownRefresh = true;
            // 请求仓单选择的接口(是否是下拉刷新)
            askDeliveryNoteList(false, mIsPullDownRefresh);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A failed pull-down leaves the flag set; a load-more reply must not drop the rows.
            mIsPullDownRefresh = false;
            // 请求仓单选择的接口(是否是下拉刷新)
            askDeliveryNoteList(false, false);
        }
    };

    private void makeTestData() {
        String[] keyStringArr = {"商品分类/品名", "20151010081", "280", "200.00(件)", "含金量：99%、重量：100克、品质：极高、色泽：红润"};
        mDataList = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            HashMap<String, String> data = new HashMap<>();
            data.put("commodity", keyStringArr[0]);
            data.put("storedId", keyStringArr[1]);
            //八个测试数据，仓单编号从280到287
            data.put("id", (Integer.parseInt(keyStringArr[2]) + i) + "");
            data.put("commodityCount", keyStringArr[3]);
            //属性信息
            data.put("propertyInfo", keyStringArr[4]);
            mDataList.add(data);
        }
    }

    /**
     * 请求仓单选择
     * @param isShowDialog      是否展示等待Dialog
     * @param isPullDownToRefresh   是否是下拉刷新
     */
    private void askDeliveryNoteList(boolean isShowDialog, boolean isPullDownToRefresh) {
        // 请求参数
        DeliveryNoteListReqVO reqVO = new DeliveryNoteListReqVO();
        reqVO.setSessionID(UserService.getInstance().getUser().getSessionId());
        reqVO.setUserID(UserService.getInstance().getUser().getUserId());
        reqVO.setPageItemNum(String.valueOf(mPageItemNum));
        // Pull-down requests and requests made with an empty list carry no NB and get the first
        // page. Load-more requests carry the id of the current last row as the paging cursor.
        if (!isPullDownToRefresh && mDataList != null && !mDataList.isEmpty()) {
            // 列表最后一条的仓单号
            reqVO.setNB(mDataList.get(mDataList.size() -1).get("id"));
        }

        CommunicateTask task = new CommunicateTask(this, reqVO);
        // The first load passes isShowDialog true and gets type 1; both pull gestures pass false
        // and get type 2.
        if (!isShowDialog) {
            task.setDialogType(2);
        } else {
            task.setDialogType(1);
        }
        // The reply comes back later through onReceiveRep, not from this call.
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof DeliveryNoteListRepVO) {
            // Runs before any result check, so the refresh indicator stops even when the result is
            // null or the server returns an error.
            mListView.onRefreshComplete();
            DeliveryNoteListRepVO.DeliveryNoteListResult result = ((DeliveryNoteListRepVO) repVO).getResult();
            if (result != null) {
                // A non-negative retCode counts as success; a negative one only shows retMessage
                // and leaves the rows as they were.
                if (result.getRetCode() >= 0) {
                    if (mIsPullDownRefresh) {
                        mIsPullDownRefresh = false;
                        if (mDataList != null) {
                            // Cleared in place rather than reassigned, so the adapter keeps
                            // pointing at the live list, and told at once.
                            mDataList.clear();
                            mListViewAdapter.notifyDataSetChanged();
                        }
                    }
                    // The adapter is bound only on the first successful reply, so the list stays
                    // unbound until that reply arrives.
                    if (mDataList == null) {
                        mDataList = new ArrayList<>();
                        mListViewAdapter.setDataList(mDataList);
                        mListView.setAdapter(mListViewAdapter);
                    }
                    DeliveryNoteListRepVO.DeliveryNoteListResultList resultList = ((DeliveryNoteListRepVO) repVO).getResultList();
                    if (resultList != null) {
                        ArrayList<DeliveryNoteListRepVO.DeliveryNoteInfo> deliveryNoteInfoList = resultList.getDeliveryNoteList();
                        // After a pull-down the old rows are already gone, so an empty page leaves
                        // the list empty and the empty view shows.
                        if (deliveryNoteInfoList == null || deliveryNoteInfoList.size() == 0) {
                            showToast("没有更多数据");
                        } else {
                            for (int i = 0; i < deliveryNoteInfoList.size(); i++) {
                                DeliveryNoteListRepVO.DeliveryNoteInfo deliveryNoteInfo = deliveryNoteInfoList.get(i);
                                HashMap<String, String> data = new HashMap<>();
                                data.put("commodity", deliveryNoteInfo.getCommodityName());
                                data.put("storedId", deliveryNoteInfo.getStoreId());
                                // This id is the value returned to the caller and also the NB
                                // cursor for the next load-more request.
                                data.put("id", deliveryNoteInfo.getDeliveryNoteId());
                                data.put("commodityCount", deliveryNoteInfo.getStoreNum());
                                data.put("propertyInfo", deliveryNoteInfo.getPropertyInfo());
                                data.put("warehouseName", deliveryNoteInfo.getWarehouseName());
                                data.put("warehouseType", deliveryNoteInfo.getWarehouseType());
                                mDataList.add(data);
                            }
                            mListViewAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    showToast(result.getRetMessage());
                }
            }
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    /**
     * One Toast is reused, so a new message replaces the one on screen instead of queuing behind
     * it.
     */
    private void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }
}
