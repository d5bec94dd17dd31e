/*
 * Base for ListView adapters that splits view creation from data binding. Subclasses create a
 * holder wrapping a row's root view, then fill that holder for each position.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 类描述：ViewHolder适配器BaseAdapter
 */
public abstract class ViewHolderAdapter<T extends ViewHolderAdapter.ViewHolder> extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected Context mContext;

    public ViewHolderAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public abstract T onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(T holder, int position, int viewType);

    /**
     * A row is built and its holder stored as the view's tag only when no recycled view is given.
     * A recycled view yields its stored holder instead. Either way the row is bound afterwards, so
     * binding must reset every field it may change.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T holder;
        int viewType = getItemViewType(position);
        if (convertView == null) {
            holder = onCreateViewHolder(mInflater, parent, viewType);
            convertView = holder.getRootView();
            convertView.setTag(holder);
        }else {
            holder = (T) convertView.getTag();
        }
        onBindViewHolder(holder, position, viewType);
        return convertView;
    }

    public static abstract class ViewHolder{
        private View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        public View getRootView() {
            return rootView;
        }
    }
}
