// Stand-in for MagicIndicator's CommonNavigator: lays out the adapter's title views in a row (equal
// widths in adjust mode) with the adapter's indicator drawn over them, and marks one title selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private final List<IPagerTitleView> titleViews = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private int selectedIndex;

    public CommonNavigator(Context context) {
        super(context);
    }

    /** In adjust mode the titles share the whole width equally; otherwise each wraps its content. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        notifyDataSetChanged();
    }

    /** Rebuilds the titles and the indicator from the adapter, keeping the selected index. */
    public void notifyDataSetChanged() {
        removeAllViews();
        titleViews.clear();
        indicator = null;
        if (adapter == null) {
            return;
        }
        // Outside adjust mode the library puts the titles in a horizontal scroll view and scrolls
        // to the selected one; this row never scrolls, so titles past its width are cut off.
        LinearLayout titleRow = new LinearLayout(getContext());
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleRow.addView((View) titleView, lp);
            titleViews.add(titleView);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            // Added after the title row, the indicator draws on top of the titles; the library
            // draws it behind them unless asked otherwise.
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(selectedIndex);
    }

    /** Marks the title at index selected and the others deselected; an index out of range is ignored. */
    public void onPageSelected(int index) {
        int count = titleViews.size();
        if (index < 0 || index >= count) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < count; i++) {
            if (i == index) {
                titleViews.get(i).onSelected(i, count);
            } else {
                titleViews.get(i).onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(index, (View) titleViews.get(index));
        }
    }
}
