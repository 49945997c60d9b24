package com.dorvadex.news.main.my;

import android.widget.TextView;

import com.dorvadex.news.base.BaseActivity;

public class MyReadCodeActivity extends BaseActivity {
    int filterType;
    int filterValue;
    TextView unUsedReadCode;
}
