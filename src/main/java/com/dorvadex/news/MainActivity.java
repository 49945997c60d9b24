/*
 * Hosts the four main tabs in a ViewPager and keeps the bottom RadioGroup and the pager in step in
 * both directions, with TAB_IDS mapping page index to tab id. A broadcast receiver is registered
 * in onCreate and unregistered in onDestroy. While registered, it opens the login screen whenever
 * a not-logged-in or invalid-token broadcast arrives.
 */
package com.dorvadex.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.dorvadex.news.api.AppConfig;
import com.dorvadex.news.base.BaseActivity;
import com.dorvadex.news.login.LoginActivity;
import com.dorvadex.news.main.adapter.MainPagerAdapter;
import com.dorvadex.news.util.StatusBarUtil;

/**
 * 主页面：首页、我的、热门、关于四个标签（MainPagerAdapter 的顺序），由底部标签栏切换。
 * 未登录或登录失效的广播在这里打开登录页。
 */
public class MainActivity extends BaseActivity {
    /**
     * Index i must match page i of MainPagerAdapter, because both listeners translate through this
     * array.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_my, R.id.main_tab_hot, R.id.main_tab_about};

    private ViewPager viewPager;
    private RadioGroup tabGroup;

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each matching broadcast starts a new LoginActivity on top of this one.
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.main_vp);
        tabGroup = findViewById(R.id.main_tab_rg);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting a page checks its tab. RadioGroup.check on the id that is already
                // checked does nothing, so the tab listener's setCurrentItem does not bounce back
                // here.
                tabGroup.check(TAB_IDS[position]);
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    // Jumps without animation. Setting the page that is already current does not
                    // fire onPageSelected again.
                    if (TAB_IDS[i] == checkedId) viewPager.setCurrentItem(i, false);
                }
            }
        });
        // Checks the first tab at start, which through the listener above also moves the pager to
        // page 0.
        tabGroup.check(TAB_IDS[0]);

        IntentFilter filter = new IntentFilter(AppConfig.ACTION_NOT_LOGIN);
        filter.addAction(AppConfig.ACTION_INVALID_TOKEN);
        registerReceiver(loginReceiver, filter);
    }

    /**
     * 各标签页自带状态栏占位，这里让状态栏透明
     */
    @Override
    protected void setToolbarColor() {
        StatusBarUtil.setStatusBar(this, null);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(loginReceiver);
        super.onDestroy();
    }
}
