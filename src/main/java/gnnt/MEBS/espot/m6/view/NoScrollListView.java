/*
 * ListView that measures itself at the full height of all its items, so it can sit inside a
 * scrolling layout.
 */
package gnnt.MEBS.espot.m6.view;

import android.content.Context;
import android.widget.ListView;

/**
 * 不滚动的ListView：高度按全部条目展开，用于放在可滚动的布局中
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same limit as the grid: the largest MeasureSpec size, given with AT_MOST, so every item
        // is measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
