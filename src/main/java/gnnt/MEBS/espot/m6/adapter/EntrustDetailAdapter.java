/*
 * Adapter for a plain ListView of ItemData, drawing each entry in one of two layouts chosen by
 * getIsSingleDataLine: a single name/value pair or two pairs side by side. The screen width is
 * read once in the constructor, and a quarter of it caps each name label in two-pair rows.
 * setDataList swaps the list reference without notifying, so the caller has to call
 * notifyDataSetChanged for the change to show.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.ItemData;

import java.util.ArrayList;

public class EntrustDetailAdapter extends BaseAdapter {
    private ArrayList<ItemData> list;
    /**
     * The type ids 0 and 1 stay below this count, as getViewTypeCount requires.
     */
    private int TYPE_COUNT = 2;
    private int TYPE_TWO_DATA_LINE = 0, TYPE_ONE_DATA_LINE = 1;
    private Context context;
    private int screenWidth;

    public EntrustDetailAdapter(ArrayList<ItemData> list, Context context) {
        this.list = list;
        // A null list is only logged; getCount then returns 0 so nothing is drawn.
        if (this.list == null) {
            Log.e("EntrustDetailAdapter", "list为null");
        }
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        // Taken once here, so a later change in screen width does not update the label caps.
        screenWidth = metric.widthPixels;
    }

    public void setDataList(ArrayList<ItemData> list) {
        // A null list is ignored and the previous list stays.
        if (list == null) {
            Log.e("EntrustDetailAdapter", "set list为null，return");
            return;
        }
        // Keeps the reference given, with no copy.
        this.list = list;
    }

    public ArrayList<ItemData> getDataList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; a new layout is inflated on every call.
        if (getItemViewType(position) == TYPE_ONE_DATA_LINE) {  //如果是单行数据
            convertView = LayoutInflater.from(context).inflate(R.layout.item_entrust_detail_one, null);
            TextView name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView value = (TextView) convertView.findViewById(R.id.tv_value);
            name.setText(list.get(position).getFirstName());
            value.setText(list.get(position).getFirstValue());
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_entrust_detail_two, null);
            TextView firstName = (TextView) convertView.findViewById(R.id.tv_first_name);
            TextView firstValue = (TextView) convertView.findViewById(R.id.tv_first_value);
            TextView secondName = (TextView) convertView.findViewById(R.id.tv_second_name);
            TextView secondValue = (TextView) convertView.findViewById(R.id.tv_second_value);
            // Example: a 1080 px wide screen caps each name at 270 px, leaving the rest of the row
            // to the values.
            firstName.setMaxWidth(screenWidth / 4);
            firstName.setText(list.get(position).getFirstName());
            firstValue.setText(list.get(position).getFirstValue());
            secondName.setMaxWidth(screenWidth / 4);
            secondName.setText(list.get(position).getSecondName());
            secondValue.setText(list.get(position).getSecondValue());
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // true gives TYPE_ONE_DATA_LINE (1), false gives TYPE_TWO_DATA_LINE (0).
        return list.get(position).getIsSingleDataLine() ? TYPE_ONE_DATA_LINE : TYPE_TWO_DATA_LINE;
    }
}
