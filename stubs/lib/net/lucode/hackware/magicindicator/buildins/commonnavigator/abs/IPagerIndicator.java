// Stand-in for MagicIndicator's IPagerIndicator, written from this app's calls: the mark a
// CommonNavigatorAdapter makes (LinePagerIndicator); it is told where the titles are and follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /** The title views after layout, in the same coordinates as the indicator view. */
    void onTitleViewsLaidOut(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
