package com.dorvadex.news;

import com.dorvadex.news.base.BaseActivity;

public class MainActivity extends BaseActivity {
}
