// Stand-in for MagicIndicator's IPagerTitleView, written from this app's calls: a title a
// CommonNavigatorAdapter makes; the navigator tells it when its page is selected or scrolled.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** Its page is scrolling in: 0 = not shown at all, 1 = fully shown. */
    void onEnter(int index, int totalCount, float enterPercent);

    /** Its page is scrolling out: 0 = still fully shown, 1 = gone. */
    void onLeave(int index, int totalCount, float leavePercent);
}
