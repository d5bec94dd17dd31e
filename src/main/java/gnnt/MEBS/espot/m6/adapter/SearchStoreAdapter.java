/*
 * Shows recent store search terms followed by a "clear history" row. The terms are saved as one
 * semicolon-separated string through the store history methods of SharedPreferenceUtils.
 * getHistoryData reads up to ten terms, and addListData moves or adds a term to the front.
 * deleteHistoryOne and clearHistoryAll remove terms from storage; the delete tap and
 * clearHistoryAll also change the list given to setListData. getCount reserves one position past
 * the data, and onBindViewHolder draws that position as the clear row.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchStoreAdapter extends BaseListAdapter<String, SearchStoreAdapter.SearchStoreViewHolder> {

    private SharedPreferenceUtils mShareUtils;
    private OnItemDeleteListener mOnItemDeleteListener;

    public SearchStoreAdapter(Context context) {
        super(context);
        mShareUtils = new SharedPreferenceUtils(context);
    }

    @Override
    public int getCount() {
        // n stored terms yield n + 1 rows, e.g. 2 terms give 3 rows with position 2 as the clear
        // row. Empty data gives no rows at all, not a lone clear row.
        int count = super.getCount();
        if (count == 0) {
            return count;
        } else {
            // one extra row for the "clear history" entry
            return count + 1;
        }
    }

    @Override
    public SearchStoreViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.item_search_store, null);
        SearchStoreViewHolder viewHolder = new SearchStoreViewHolder(view);
        viewHolder.mTvSearch = (TextView) view.findViewById(R.id.tv_item_store_search);
        viewHolder.mImgBtnDelete = (ImageButton) view.findViewById(R.id.imgBtn_store_delete);
        viewHolder.mDivider = view.findViewById(R.id.view_store_divider);
        viewHolder.mTvClear = (TextView) view.findViewById(R.id.tv_store_clear_history);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SearchStoreViewHolder viewHolder, final int position, int type) {
        // getCount() - 1 is one past the last term, so only the other branch reads mDataList. Both
        // branches set every visibility so a reused view never keeps the other row kind's state.
        if (position == getCount() - 1) {
            viewHolder.mTvClear.setVisibility(View.VISIBLE);
            viewHolder.mTvSearch.setVisibility(View.GONE);
            viewHolder.mImgBtnDelete.setVisibility(View.GONE);
            viewHolder.mDivider.setVisibility(View.GONE);
        } else {
            viewHolder.mTvClear.setVisibility(View.GONE);
            viewHolder.mTvSearch.setVisibility(View.VISIBLE);
            viewHolder.mImgBtnDelete.setVisibility(View.VISIBLE);
            viewHolder.mDivider.setVisibility(View.VISIBLE);
            viewHolder.mTvSearch.setText(mDataList.get(position));
            viewHolder.mImgBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storage is updated using the term before it leaves mDataList, because remove
                    // shifts the indexes. The listener sees the count after removal, which is 0
                    // when nothing is left.
                    deleteHistoryOne(mDataList.get(position));
                    mDataList.remove(position);
                    if (mOnItemDeleteListener != null) {
                        mOnItemDeleteListener.onDelete(getCount());
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListData(List<String> data) {
        // Kept by reference without copying, so removals on tap and in clearHistoryAll change the
        // caller's list too.
        mDataList = data;
        notifyDataSetChanged();
    }

    public List<String> getHistoryData() {
        String storeHisStr = mShareUtils.getStoreSearchHistory();
        List<String> listData = new ArrayList<>();
        if (!TextUtils.isEmpty(storeHisStr)) {
            // split drops trailing empty pieces and the loop skips inner empty ones, so "a;;b;"
            // yields [a, b]. Only kept terms are counted, which caps the result at ten.
            String[] dataStr = storeHisStr.split(";");
            if (dataStr == null || dataStr.length <= 0) {
                return listData;
            } else {
                int i = 0;
                for (String historyStr : dataStr) {
                    if (i < 10) {
                        if (!TextUtils.isEmpty(historyStr)) {
                            listData.add(historyStr);
                            i++;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        return listData;
    }

    public void addListData(String dataStr) {
        if (!TextUtils.isEmpty(dataStr)) {
            List<String> list = getHistoryData();
            if (list == null) {
                list = new ArrayList<>();
                list.add(dataStr);
            } else {
                // Example: stored "x;y;" and adding "z" gives [z, x, y], while adding "y" instead
                // gives [y, x]. A new term when ten are stored drops the last one first, keeping
                // ten.
                if (list.contains(dataStr)) {
                    list.remove(dataStr);
                }
                if (list.size() >= 10) {
                    list.remove(list.size() - 1);
                }
                list.add(0, dataStr);
            }
            StringBuffer stringBuffer = new StringBuffer();
            for (String history : list) {
                stringBuffer.append(history).append(";");
            }
            mShareUtils.setStoreSearchHistory(stringBuffer.toString());
        }
    }

    public void deleteHistoryOne(String dataStr) {
        // An empty term returns at once, leaving storage untouched.
        if (!TextUtils.isEmpty(dataStr)) {
            List<String> listData = getHistoryData();
            // The break right after remove ends the loop before the iterator advances, so the
            // for-each does not fail on the changed list. Only the first term that
            // TextUtils.equals matches is removed.
            for (String historyStr : listData) {
                if (TextUtils.equals(dataStr, historyStr)) {
                    listData.remove(historyStr);
                    break;
                }
            }
            StringBuffer stringBuffer = new StringBuffer();
            for (String historyStr : listData) {
                // Inserting at the end acts as an append, giving the same "term;" layout that
                // getHistoryData parses.
                stringBuffer.insert(stringBuffer.length(), historyStr + ";");
            }
            mShareUtils.setStoreSearchHistory(stringBuffer.toString());
        }
    }

    public void clearHistoryAll() {
        // Storage and the shown list are emptied together so they stay in step; mDataList is
        // cleared in place rather than replaced.
        mShareUtils.setStoreSearchHistory("");
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        mOnItemDeleteListener = onItemDeleteListener;
    }

    class SearchStoreViewHolder extends ViewHolderAdapter.ViewHolder {

        private TextView mTvSearch, mTvClear;
        private ImageButton mImgBtnDelete;
        private View mDivider;

        public SearchStoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemDeleteListener{
        void onDelete(int count);
    }
}
