// Stand-in for MagicIndicator's IPagerIndicator: a view drawn over a CommonNavigator's titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {

    /** titleView is the selected title, a child of the row laid over the indicator's own bounds. */
    void onPageSelected(int index, View titleView);
}
