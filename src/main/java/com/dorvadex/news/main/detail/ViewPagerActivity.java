package com.dorvadex.news.main.detail;

import com.dorvadex.news.base.BaseActivity;

public class ViewPagerActivity extends BaseActivity {
}
