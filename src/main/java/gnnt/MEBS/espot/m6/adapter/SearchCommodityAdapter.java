/*
 * Shows recent commodity search terms followed by a "clear history" row, and keeps the same terms
 * in shared preferences as one semicolon-separated string. getHistory parses that string into at
 * most ten entries. saveHistory moves or adds a term to the front, and deleteOne and clearHistory
 * remove terms. The list shown is whatever setDataList was given, and the delete tap and
 * clearHistory change stored history and that list side by side. getCount adds the extra row, and
 * onBindViewHolder treats the final position as that row.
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

public class SearchCommodityAdapter extends BaseListAdapter<String, SearchCommodityAdapter.SearchViewHolder> {

    private SharedPreferenceUtils mSpUtils;
    private OnItemDeleteListener mOnItemDeleteListener;

    public SearchCommodityAdapter(Context context) {
        super(context);
        mSpUtils = new SharedPreferenceUtils(context);
    }

    @Override
    public int getCount() {
        // Example: three terms give a count of four, with positions 0 to 2 as terms and 3 as the
        // clear row. An empty list gives zero, so no clear row appears.
        int count = super.getCount();
        if (count == 0)
            return 0;
        // one extra row for the "clear history" entry
        return count + 1;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.item_search_commodity, null);
        SearchViewHolder viewHolder = new SearchViewHolder(view);
        viewHolder.tvCommodityInfo = (TextView) view.findViewById(R.id.tv_commodity_info);
        viewHolder.imgBtnDelete = (ImageButton) view.findViewById(R.id.imgBtn_delete);
        viewHolder.viewDivider = view.findViewById(R.id.view_divider);
        viewHolder.tvClear = (TextView) view.findViewById(R.id.tv_clear_history);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder viewHolder, final int position, int type) {
        // The last position equals mDataList.size(), so this branch never indexes the list. Each
        // branch sets all four visibilities because a recycled view may come from the other kind
        // of row.
        if (position == getCount() - 1) {
            viewHolder.tvClear.setVisibility(View.VISIBLE);
            viewHolder.tvCommodityInfo.setVisibility(View.GONE);
            viewHolder.imgBtnDelete.setVisibility(View.GONE);
            viewHolder.viewDivider.setVisibility(View.GONE);
        } else {
            viewHolder.tvClear.setVisibility(View.GONE);
            viewHolder.tvCommodityInfo.setVisibility(View.VISIBLE);
            viewHolder.imgBtnDelete.setVisibility(View.VISIBLE);
            viewHolder.viewDivider.setVisibility(View.VISIBLE);
            viewHolder.tvCommodityInfo.setText(mDataList.get(position));
            viewHolder.imgBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The term is read before it is removed, since removal shifts later items
                    // down. The listener then gets the new count, which is zero once the final
                    // term is gone and otherwise includes the clear row.
                    deleteOne(mDataList.get(position));
                    mDataList.remove(position);
                    if (mOnItemDeleteListener != null)
                        mOnItemDeleteListener.onDelete(getCount());
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void setDataList(List<String> dataList) {
        // The caller's list is kept by reference, so the delete tap and clearHistory modify that
        // same list.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public List<String> getHistory() {
        List<String> list = new ArrayList<>();
        String strHistory = mSpUtils.getSearchHistory();
        if (!TextUtils.isEmpty(strHistory)) {
            // split drops trailing empty strings, so the final ";" adds nothing. Empty pieces from
            // doubled separators are skipped and do not count toward the limit of ten.
            String[] strHistorys = strHistory.split(";");
            if (strHistorys == null || strHistorys.length <= 0) {
                return list;
            } else {
                int i = 0;
                for (String historyStr : strHistorys) {
                    if (i >= 10) {//只保留10条记录
                        break;
                    } else {
                        if (!TextUtils.isEmpty(historyStr)) {
                            list.add(historyStr);
                            i++;
                        }
                    }

                }
            }
        }
        return list;
    }

    public void saveHistory(String strHistory) {
        if (!TextUtils.isEmpty(strHistory)) {
            List<String> list = getHistory();
            if (list == null) {
                list = new ArrayList<>();
                list.add(strHistory);
            } else {
                // Example: stored "a;b;c;" and saving "b" gives [a, c], then [b, a, c], written
                // back as "b;a;c;". Removing an existing copy first keeps each term once. When ten
                // terms are stored and the new term is not among them, the last entry is dropped
                // so the list stays at ten.
                if (list.contains(strHistory)) {
                    list.remove(strHistory);
                }

                if (list.size() >= 10) {
                    list.remove(list.size() - 1);
                }
                list.add(0, strHistory);
            }

            StringBuffer stringBuffer = new StringBuffer();
            for (String history : list) {
                stringBuffer.append(history).append(";");
            }
            // Each term gets a trailing ";", the same layout getHistory parses.
            mSpUtils.setSearchHistory(stringBuffer.toString());
        }
    }

    public void deleteOne(String strHistory) {
        List<String> list = getHistory();
        if (list != null) {
            // Only the first match is removed, and the stored string is then rewritten from what
            // remains even if nothing matched.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(strHistory)) {
                    list.remove(i);
                    break;
                }
            }
            StringBuffer buffer = new StringBuffer();
            for (int x = 0; x < list.size(); x++) {
                // Inserting at the current length is the same as appending.
                buffer.insert(buffer.length(), list.get(x) + ";");
            }
            mSpUtils.setSearchHistory(buffer.toString());
        } else {
            return;
        }
    }

    public void clearHistory() {
        // Empties both the stored string and the shown list; getHistory reads an empty string as
        // no history.
        mSpUtils.setSearchHistory("");
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        mOnItemDeleteListener = onItemDeleteListener;
    }

    class SearchViewHolder extends ViewHolderAdapter.ViewHolder {

        private TextView tvCommodityInfo, tvClear;
        private ImageButton imgBtnDelete;
        private View viewDivider;

        public SearchViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemDeleteListener {
        void onDelete(int count);
    }
}
