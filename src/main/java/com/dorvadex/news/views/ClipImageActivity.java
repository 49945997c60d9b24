package com.dorvadex.news.views;

import com.dorvadex.news.base.BaseActivity;

public class ClipImageActivity extends BaseActivity {
}
