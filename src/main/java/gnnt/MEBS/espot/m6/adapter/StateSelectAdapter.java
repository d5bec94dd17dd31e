/*
 * Lists plain strings, one per row, in a single TextView. Each row view is inflated once with its
 * TextView cached in the holder, then rebound with the string at its position.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;

public class StateSelectAdapter extends BaseListAdapter<String, StateSelectAdapter.StateSelectViewHolder> {
    public StateSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public StateSelectViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_state_select, null);
        StateSelectViewHolder viewHolder = new StateSelectViewHolder(view);
        viewHolder.tvState = (TextView) view.findViewById(R.id.tv_state);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StateSelectViewHolder holder, int position, int viewType) {
        // The row text is the list entry itself, with no formatting applied.
        holder.tvState.setText(mDataList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions, as entries are bare strings with no id of their own.
        return position;
    }

    class StateSelectViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvState;

        public StateSelectViewHolder(View rootView) {
            super(rootView);
        }
    }
}
