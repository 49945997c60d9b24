/*
 * Pairs a two-page ViewPager with two tab labels and keeps them in step. Tapping a label jumps to
 * its page, and each page change, by swipe or by tap, goes through selectTab. The filters come
 * from intent extras and are read before the layout is set.
 */
package com.dorvadex.news.main.my;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseActivity;

/**
 * 我的阅读码：未使用/已使用两页，按文章（ARTICLE_ID）和订单（ORDERID）筛选。
 */
public class MyReadCodeActivity extends BaseActivity {
    // 筛选的文章id，0为不筛选
    int articleId;
    // 筛选的订单id，0为不筛选
    int orderId;
    TextView unUsedReadCode;
    private TextView usedReadCode;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which means no filter. Both extras must be put as longs, since
        // getLongExtra returns the default for a value of another type.
        articleId = (int) getIntent().getLongExtra("ARTICLE_ID", 0L);
        orderId = (int) getIntent().getLongExtra("ORDERID", 0L);
        setContentView(R.layout.activity_my_readcode);
        unUsedReadCode = findViewById(R.id.my_readcode_unused_tv);
        usedReadCode = findViewById(R.id.my_readcode_used_tv);
        viewPager = findViewById(R.id.my_readcode_vp);
        findViewById(R.id.comm_top_back_iv).setOnClickListener(v -> onBackPressed());

        viewPager.setAdapter(new ReadCodePagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // false makes it jump without a scroll animation, and the page listener then updates the
        // labels.
        unUsedReadCode.setOnClickListener(v -> viewPager.setCurrentItem(0, false));
        usedReadCode.setOnClickListener(v -> viewPager.setCurrentItem(1, false));
        // Called directly because the adapter's first page fires no onPageSelected.
        selectTab(0);
    }

    /**
     * Selects exactly one label for position 0 or 1, and selects none for any other value.
     */
    private void selectTab(int position) {
        unUsedReadCode.setSelected(position == 0);
        usedReadCode.setSelected(position == 1);
    }
}
