/*
 * Shows bank transfer records for a date range. Two text fields hold the start and end dates in
 * yyyy-MM-dd form, and each is edited through a lazily built date-picker dialog capped at the
 * current trade day. queryBankRecordList reads both fields, checks the range and queues a
 * FundsRecordsReqVO. It is called three ways: on view creation, from the search button, and from a
 * pull-to-refresh gesture, which passes false to change the task's dialog type. onReceiveRep
 * replaces the adapter's contents with the returned records, or sets the empty view's icon and
 * text for an empty or failed reply.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BankInterfaceFlowAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.BankInterfaceCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.FundsRecordsReqVO;
import gnnt.MEBS.espot.m6.vo.response.BankQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.FundsRecordsRepVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 银期转账
 * -流水查询
 */
public class BankInterfaceFlowFragment extends BaseFragment {

    public static final String TAG = "BankInterfaceFlowFragment";
    /**
     * This list is only handed to the adapter in onViewCreated.
     */
    private List<BankQueryRepVO.Bank> mBankList;

    // 筛选 START
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private AlertDialog mStartDateDialog;
    private AlertDialog mEndDateDialog;
    private ImageButton mImgBtnSearch;
    // 筛选 END

    private PullToRefreshListView mLvFlow;
    private BankInterfaceFlowAdapter mAdapter;

    /**
     * A single Toast is reused, and its text is replaced before each show. Repeated errors
     * therefore update one toast instead of creating new ones.
     */
    private Toast mErrorToast;
    private FrameLayout mFlEmpty;
    private TextView mTvEmpty;

    /**
     * One pattern serves the displayed dates, the parsing of both fields and the parsing of the
     * trade day, so every one of these texts must be in this form.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bank_interface_flow, container, false);
        mTvStartTime = (TextView) rootView.findViewById(R.id.tv_bank_interface_start_time);
        mTvEndTime = (TextView) rootView.findViewById(R.id.tv_bank_interface_end_time);
        mImgBtnSearch = (ImageButton) rootView.findViewById(R.id.imgBtn_bank_interface_search);
        mLvFlow = (PullToRefreshListView) rootView.findViewById(R.id.lv_bank_interface_flow);
        mTvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) rootView.findViewById(R.id.fl_empty);

        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mTvStartTime.setOnClickListener(onClickListener);
        mTvEndTime.setOnClickListener(onClickListener);
        mImgBtnSearch.setOnClickListener(onClickListener);
        mLvFlow.setOnRefreshListener(onRefreshListener);

        // Only pulling from the top is enabled. The refresh listener then calls
        // queryBankRecordList(false).
        mLvFlow.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        return rootView;
    }

    /**
     * 以最新日期为起始时间、截止时间
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both fields start at today's date, so the first query covers today only.
        String initDate = mDateFormat.format(new Date());
        mTvStartTime.setText(initDate);
        mTvEndTime.setText(initDate);

        mAdapter = new BankInterfaceFlowAdapter(mContext);
        mAdapter.setBankList(mBankList);
        mLvFlow.setAdapter(mAdapter);
        // The list shows mFlEmpty while the adapter has no rows; onReceiveRep sets that view's
        // icon and text.
        mLvFlow.setEmptyView(mFlEmpty);

        queryBankRecordList(true);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof FundsRecordsRepVO) {
            // Every records reply stops the pull animation and empties the adapter first, so the
            // list shows only this reply's records.
            mLvFlow.onRefreshComplete();
            mAdapter.clearDataList();
            FundsRecordsRepVO recordsRepVO = (FundsRecordsRepVO) repVO;
            // There are three outcomes: records are added, or an empty result shows a no-more-data
            // toast and the empty-data text, or a non-zero retcode shows the server message and
            // the load-error text.
            if (recordsRepVO.getResult().getRetcode() == 0) {
                FundsRecordsRepVO.FundsRecordsResultList resultList = recordsRepVO.getResultList();
                if (resultList != null && resultList.getRecords() != null && !resultList.getRecords().isEmpty()) {
                    mAdapter.addDataList(resultList.getRecords());
                } else {
                    mErrorToast.setText(R.string.list_not_find_more_data);
                    mErrorToast.show();
                    if (mAdapter.getCount() == 0) {
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                        // setCompoundDrawables draws using the drawable's own bounds, so the
                        // bounds are set to its intrinsic size first.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                        mTvEmpty.setText(R.string.list_empty_data);
                    }
                }
            } else {
                mErrorToast.setText(recordsRepVO.getResult().getRetMessage());
                mErrorToast.show();
                if (mAdapter.getCount() == 0) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    mTvEmpty.setCompoundDrawablePadding(50);
                    mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                    mTvEmpty.setText(R.string.list_load_error);
                }
            }
        }
    }

    /**
     * 查询银行流水
     *
     * @param isShowDialog 是否显示弹窗
     */
    private void queryBankRecordList(boolean isShowDialog) {
        User user = UserService.getInstance().getUser();
        if (user != null) {
            try {
                String startString = mTvStartTime.getText().toString();
                String endString = mTvEndTime.getText().toString();
                // If either text cannot be parsed, the exception is printed and no request or
                // toast follows.
                Date startDate = mDateFormat.parse(startString);
                Date endDate = mDateFormat.parse(endString);
                // Parsed dates fall at midnight. An end date of today parses to today's midnight,
                // which is not later than now, so it passes. An end date of tomorrow is later than
                // now and is refused. A start date equal to the end date is allowed.
                if (startDate.getTime() > endDate.getTime()) {
                    showToast(mContext.getString(R.string.bank_interface_start_more_than_end));
                } else if (endDate.getTime() > System.currentTimeMillis()) {
                    showToast(mContext.getString(R.string.bank_interface_time_more_than_today));
                } else {
                    FundsRecordsReqVO fundsRecordsReqVO = new FundsRecordsReqVO();
                    fundsRecordsReqVO.setUserID(user.getUserId());
                    fundsRecordsReqVO.setSessionID(user.getSessionId());
                    fundsRecordsReqVO.setStartDate(startString);
                    fundsRecordsReqVO.setEndDate(endString);
                    BankInterfaceCommunicateTask communicateTask = new BankInterfaceCommunicateTask(this, fundsRecordsReqVO, true);
                    // The pull gesture passes false, so its task gets dialog type 2 instead of the
                    // type the constructor sets.
                    if (!isShowDialog) {
                        communicateTask.setDialogType(2);
                    }
                    MemoryData.getInstance().addTask(communicateTask);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // With no logged-in user, a login-failure toast is shown and nothing is sent.
            mErrorToast.setText(R.string.main_login_failure);
            mErrorToast.show();
        }
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_bank_interface_start_time) {// 开始时间
                showStartDateDialog();
            } else if (id == R.id.tv_bank_interface_end_time) {// 结束时间
                showEndDateDialog();
            } else if (id == R.id.imgBtn_bank_interface_search) {// 查询按钮
                queryBankRecordList(true);
            }
        }
    };
    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            queryBankRecordList(false);
        }
    };

    /**
     * 显示开始时间日期对话框
     */
    private void showStartDateDialog() {
        // The dialog and its picker are built only once, so reopening it shows the last date
        // picked.
        if (mStartDateDialog == null) {
            View datePickDialogView = LayoutInflater.from(mContext)
                    .inflate(R.layout.dialog_date_pick, null);

            TextView dateConfirmTextView = (TextView) datePickDialogView
                    .findViewById(R.id.tv_date_confirm);
            dateConfirmTextView.setOnClickListener(onClickListener);

            TextView dateCancelTextView = (TextView) datePickDialogView
                    .findViewById(R.id.tv_date_cancle);
            dateCancelTextView.setOnClickListener(onClickListener);

            final DatePicker datePicker = (DatePicker) datePickDialogView.findViewById(R.id.date_picker);

            mStartDateDialog = new AlertDialog.Builder(mContext)
                    .setView(datePickDialogView)
                    .create();

            dateConfirmTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Date's constructor takes years counted from 1900 and a zero-based month.
                    // DatePicker's month is also zero-based, so only the year needs shifting.
                    Date date = new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth());
                    mTvStartTime.setText(mDateFormat.format(date));
                    mStartDateDialog.dismiss();
                }
            });
            dateCancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStartDateDialog.dismiss();
                }
            });
            // setMaxDate exists only from API 11, so older devices get no limit. The limit is the
            // trade day held in MemoryData; if that text fails to parse, the picker also stays
            // unlimited.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                String curTradeDay = MemoryData.getInstance().getSystemInfo().getTradeDay();
                try {
                    Date date = mDateFormat.parse(curTradeDay);
                    datePicker.setMaxDate(date.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        mStartDateDialog.show();
    }

    /**
     * 显示结束时间日期对话框
     */
    private void showEndDateDialog() {
        // This mirrors showStartDateDialog but keeps its own dialog and picker and writes to the
        // end-date field.
        if (mEndDateDialog == null) {
            View datePickDialogView = LayoutInflater.from(mContext)
                    .inflate(R.layout.dialog_date_pick, null);

            TextView dateConfirmTextView = (TextView) datePickDialogView
                    .findViewById(R.id.tv_date_confirm);
            dateConfirmTextView.setOnClickListener(onClickListener);

            TextView dateCancelTextView = (TextView) datePickDialogView
                    .findViewById(R.id.tv_date_cancle);
            dateCancelTextView.setOnClickListener(onClickListener);

            final DatePicker datePicker = (DatePicker) datePickDialogView.findViewById(R.id.date_picker);

            mEndDateDialog = new AlertDialog.Builder(mContext)
                    .setView(datePickDialogView)
                    .create();

            dateConfirmTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same 1900-based year and zero-based month conversion as for the start
                    // date.
                    Date date = new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth());
                    mTvEndTime.setText(mDateFormat.format(date));
                    mEndDateDialog.dismiss();
                }
            });
            dateCancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEndDateDialog.dismiss();
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                String curTradeDay = MemoryData.getInstance().getSystemInfo().getTradeDay();
                try {
                    Date date = mDateFormat.parse(curTradeDay);
                    datePicker.setMaxDate(date.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        mEndDateDialog.show();
    }


    /**
     * The list is stored directly on the new instance and passed to the adapter once the view
     * exists.
     */
    public static BankInterfaceFlowFragment newInstance(List<BankQueryRepVO.Bank> bankList) {
        BankInterfaceFlowFragment bankInterfaceFlowFragment = new BankInterfaceFlowFragment();
        bankInterfaceFlowFragment.mBankList = bankList;
        return bankInterfaceFlowFragment;
    }
}
