package com.dorvadex.news.main.my;

import com.dorvadex.news.base.BaseActivity;

public class MyPwdEditActivity extends BaseActivity {
}
