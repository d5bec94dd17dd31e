/*
 * Lets the user type a commodity search key or pick one from saved history, then returns the
 * chosen key to the caller through setResult under the "KEY" extra and finishes. The caller's
 * current key arrives in the "CUR_KEY" extra and is placed in the search box.
 * SearchCommodityAdapter both stores the history and feeds the list, and the list's last row acts
 * as a clear-all entry. The history title is hidden whenever the list becomes empty.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.SearchCommodityAdapter;
import gnnt.MEBS.espot.m6.view.SearchView;

import java.util.List;

/**
 * 搜索商品页面
 */
public class SearchCommodityActivity extends BaseActivity {

    private SearchView mSearchView;
    private TitleBar mTitleBar;
    private TextView mTvHistory;
    private ListView mLvHistory;
    private SearchCommodityAdapter mAdapter;

    /**
     * 返回键点击事件
     */
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchCommodityActivity.this.finish();
        }
    };

    /**
     * 搜索回调事件
     */
    private SearchView.OnSearchListener onSearchListener = new SearchView.OnSearchListener() {
        @Override
        public void onSearch(String key) {
            // The key is saved before the result is set and the screen closes, so a typed search
            // joins the history the adapter returns on a later visit.
            mAdapter.saveHistory(key);  //保存历史记录
            Intent intent = new Intent();
            intent.putExtra("KEY", key);
            setResult(RESULT_OK, intent);
            SearchCommodityActivity.this.finish();
        }
    };

    /**
     * 清除搜索框键盘输入的搜索事件
     */
    private SearchView.OnTextClearListener onTextClearListener = new SearchView.OnTextClearListener() {
        @Override
        public void onTextClear() {
        }
    };

    /**
     * 删除历史搜索事件
     */
    private SearchCommodityAdapter.OnItemDeleteListener mOnItemDeleteListener = new SearchCommodityAdapter.OnItemDeleteListener() {
        @Override
        public void onDelete(int listSize) {
            // The adapter reports how many entries remain after one delete; only at zero is the
            // history title hidden, since there is then nothing left to head.
            if (listSize <= 0) {
                mTvHistory.setVisibility(View.GONE);
            }
        }
    };
    /**
     * 历史搜索项点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The last row is the clear-all entry, not a key: with getCount() of 4, only position
            // 3 clears everything and hides the title, while positions 0 to 2 return their stored
            // key.
            if (position == mAdapter.getCount() - 1) {
                //清除所有历史记录
                mAdapter.clearHistory();
                mTvHistory.setVisibility(View.GONE);
            } else {
                String strHistory = mAdapter.getItem(position);
                // A picked entry is saved again, just as a typed search is, before being returned
                // under "KEY".
                mAdapter.saveHistory(strHistory);  //保存历史记录
                Intent intent = new Intent();
                intent.putExtra("KEY", strHistory);
                setResult(RESULT_OK, intent);
                SearchCommodityActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_commodity);
        mSearchView = (SearchView) findViewById(R.id.searchView);
        mSearchView.setOnSearchListener(onSearchListener);
        mSearchView.setOnTextClearListener(onTextClearListener);
        // If the caller passed no "CUR_KEY", getStringExtra gives null, and that null is what the
        // search view receives.
        mSearchView.setSearchKey(getIntent().getStringExtra("CUR_KEY"));
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setOnLeftButtonClickListener(onBackClickListener);

        //设置搜索历史界面
        mTvHistory = (TextView) findViewById(R.id.tv_history);
        mLvHistory = (ListView) findViewById(R.id.lv_history);
        mAdapter = new SearchCommodityAdapter(mContext);
        mLvHistory.setOnItemClickListener(onItemClickListener);
        mLvHistory.setAdapter(mAdapter);
        mAdapter.setOnItemDeleteListener(mOnItemDeleteListener);
        // History is read once at creation; the title is made visible and setDataList is called
        // only when at least one entry exists.
        List<String> listHistory = mAdapter.getHistory();
        if (listHistory.size() > 0) {
            mTvHistory.setVisibility(View.VISIBLE);
            mAdapter.setDataList(listHistory);
        }
    }


    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }
}
