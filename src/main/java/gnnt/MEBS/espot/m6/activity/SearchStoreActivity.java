/*
 * Store search screen: the user types a key or picks a past one, the key is added to
 * SearchStoreAdapter's history, and it is returned to the caller as the "searchKey" result extra
 * before the screen finishes. getSearchStoreIntent builds the launching intent and carries the
 * current text in "curStr", which initView copies into the search box. The history list's last row
 * clears all history. Single-row deletes report the remaining count so the history header can be
 * hidden once nothing is left.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.SearchStoreAdapter;
import gnnt.MEBS.espot.m6.view.SearchView;

import java.util.List;

/**
 * 搜索仓库界面
 */
public class SearchStoreActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private SearchView mSearchView;
    private ListView mLvSearchHistory;
    private TextView mTvClearHistory;
    private SearchStoreAdapter mStoreAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_store);
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.sv_titleBar);
        mSearchView = (SearchView) findViewById(R.id.sv_searchView);

        //历史搜索ui
        mTvClearHistory = (TextView) findViewById(R.id.tv_search_history);
        mLvSearchHistory = (ListView) findViewById(R.id.lv_store_search_history);
        mStoreAdapter = new SearchStoreAdapter(mContext);
        mLvSearchHistory.setAdapter(mStoreAdapter);
        // History is loaded once here; the header becomes visible only when there is at least one
        // entry.
        List<String> listData = mStoreAdapter.getHistoryData();
        if (listData.size() > 0) {
            mStoreAdapter.setListData(listData);
            mTvClearHistory.setVisibility(View.VISIBLE);
        }
        //设置监听
        mTitleBar.setOnLeftButtonClickListener(onClickListener);
        mSearchView.setOnSearchListener(onSearchListener);
        mSearchView.setOnTextClearListener(onTextClearListener);
        mLvSearchHistory.setOnItemClickListener(mOnStoreItemClickListener);
        mStoreAdapter.setOnItemDeleteListener(onItemDeleteListener);

        // A missing "curStr" extra yields null, which passes straight to the search view.
        mSearchView.setSearchKey(getIntent().getStringExtra("curStr"));
    }

    /**
     * 获取启动此activity的intent
     *
     * @param context
     * @param searchStr
     * @return
     */
    public static Intent getSearchStoreIntent(Context context, String searchStr) {
        // Callers should start this screen through this method so the key lands under the "curStr"
        // extra that initView reads.
        Intent intent = new Intent(context, SearchStoreActivity.class);
        intent.putExtra("curStr", searchStr);
        return intent;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }

    /**
     * 搜索回调接口
     */

    private SearchView.OnSearchListener onSearchListener = new SearchView.OnSearchListener() {
        @Override
        public void onSearch(String key) {
            // The query is read back from the search view rather than taken from the key argument,
            // then recorded in history before the result is returned.
            String searchQuery = mSearchView.getSearchKey();
            mStoreAdapter.addListData(searchQuery);
            Intent intent = new Intent();
            intent.putExtra("searchKey",searchQuery);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * 左上方返回点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * 搜索记录回调
     */
    private AdapterView.OnItemClickListener mOnStoreItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The last row acts as clear-all: with getCount() of 3, position 2 wipes history and
            // hides the header, while positions 0 and 1 return their stored key.
            if (position == mStoreAdapter.getCount() - 1) {
                mStoreAdapter.clearHistoryAll();
                mTvClearHistory.setVisibility(View.GONE);
            } else {
                String strHistory = mStoreAdapter.getItem(position);
                mStoreAdapter.addListData(strHistory);
                Intent intent = new Intent();
                intent.putExtra("searchKey",strHistory);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    /**
     * 清除搜索框文字回调
     */
    private SearchView.OnTextClearListener onTextClearListener = new SearchView.OnTextClearListener() {
        @Override
        public void onTextClear() {
        }
    };

    /**
     * 删除单条历史记录回调接口
     */
    SearchStoreAdapter.OnItemDeleteListener onItemDeleteListener = new SearchStoreAdapter.OnItemDeleteListener() {

        @Override
        public void onDelete(int listSize) {
            // listSize is the count left after the delete; the header hides only when it reaches
            // zero.
            if (listSize <= 0) {
                mTvClearHistory.setVisibility(View.GONE);
            }
        }
    };
}
