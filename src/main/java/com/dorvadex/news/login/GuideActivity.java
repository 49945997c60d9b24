/*
 * Shows a swipeable guide of three full-screen images with a dot indicator, plus a start button
 * that appears only on the last page. The pager's adapter reads pageViews, which initIndicator
 * fills after the adapter is attached and then reports with notifyDataSetChanged. The indicator
 * stays in step because every pager callback is forwarded to it, and tapping a dot moves the pager
 * to that page. Pressing start stores false for the show-guide setting, opens MainActivity and
 * closes this screen.
 */
package com.dorvadex.news.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvadex.news.MainActivity;
import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseActivity;
import com.dorvadex.news.util.StatusBarUtil;
import com.dorvadex.news.util.prefs.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

public class GuideActivity extends BaseActivity {
    @BindView(R.id.guide_vp)
    ViewPager mViewPager;
    @BindView(R.id.guide_magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.guide_start_btn)
    Button startBtn;

    /**
     * Holds page views that are built once and reused, because the adapter adds and removes these
     * same instances rather than creating new ones.
     */
    private List<ImageView> pageViews = new ArrayList<>();
    private GuidePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);

        initViewPager();
    }

    private void initViewPager() {
        pagerAdapter = new GuidePagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        initIndicator();
    }

    private void initIndicator() {
        int[] drawables = {R.mipmap.splash_default_bg, R.mipmap.splash_default_bg, R.mipmap.splash_default_bg};
        ImageView pageView;
        for (int d : drawables) {
            pageView = new ImageView(this);
            pageView.setBackgroundResource(d);
            pageViews.add(pageView);
        }
        // The adapter was attached while this list was empty, so the pager must be told that its
        // count changed from 0 to 3.
        pagerAdapter.notifyDataSetChanged();

        CircleNavigator circleNavigator = new CircleNavigator(this);
        // Uses one circle per image, so the indicator and the pager both have drawables.length
        // entries.
        circleNavigator.setCircleCount(drawables.length);
        circleNavigator.setCircleColor(Color.LTGRAY);
        circleNavigator.setCircleClickListener(index -> switchToPage(index));
        magicIndicator.setNavigator(circleNavigator);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                magicIndicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                magicIndicator.onPageSelected(i);
                // With three pages, the button shows only when index 2 is selected and hides again
                // when the user swipes back.
                if (i == pageViews.size() - 1) {
                    startBtn.setVisibility(View.VISIBLE);
                } else {
                    startBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                magicIndicator.onPageScrollStateChanged(i);
            }
        });
    }

    private void switchToPage(int index) {
        mViewPager.setCurrentItem(index);
    }

    @OnClick(R.id.guide_start_btn)
    public void onClick(View v) {
        if (v.getId() == R.id.guide_start_btn) {
            SettingsStore.setShowGuide(false);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void setToolbarColor() {
        StatusBarUtil.setStatusBar(this, null);
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pageViews and is added back when that page is
            // instantiated again.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iView = pageViews.get(position);
            container.addView(iView);
            return iView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This identity check works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }
    }
}
