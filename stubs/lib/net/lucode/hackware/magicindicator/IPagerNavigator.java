// Stand-in for MagicIndicator's IPagerNavigator, written from this app's calls: the view a
// MagicIndicator holds (CommonNavigator, CircleNavigator); it gets the bound pager's events.
package net.lucode.hackware.magicindicator;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
