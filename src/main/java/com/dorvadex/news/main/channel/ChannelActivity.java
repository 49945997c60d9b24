/*
 * Shows one tab per channel, taken from the launching intent, with a title strip above a ViewPager
 * and a share panel that pages can open. onCreate sets the layout, binds the views and adds a
 * status bar spacer. initChannels then reorders the list, picks the starting tab from the
 * requested id and wires the pager and the indicator together. showShareMenu stores the article
 * that shareTo later sends, so the panel's buttons depend on it having been called first. Back
 * closes the panel before leaving the screen, and returning from a detail screen reloads the
 * current tab's first page.
 */
package com.dorvadex.news.main.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseActivity;
import com.dorvadex.news.main.channel.adapter.ChannelPagerAdapter;
import com.dorvadex.news.main.channel.adapter.ChannelVideoAdapter;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.model.HomeChanModel;
import com.dorvadex.news.util.StatusBarUtil;
import com.dorvadex.news.util.app.AppUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ChannelActivity extends BaseActivity {

  /**
   * Keys for the parcelable channel list and for the id of the channel to open first;
   * ChannelAdapter fills both.
   */
  public static final String EXTRA_CHANNEL_LIST = "CHANNEL_LIST";
  public static final String EXTRA_CHANNEL_ID = "CHANNEL_ID";

  @BindView(R.id.top_search_rl) LinearLayout mRootLl;
  @BindView(R.id.comm_top_back_iv) ImageView mBackIv;
  @BindView(R.id.share_total_ll) LinearLayout shareLl;

  @BindView(R.id.channel_vp) ViewPager mViewPager;

  private List<HomeChanModel> channels;
  /**
   * Set by showShareMenu and read by shareTo.
   */
  private ArticleModel article;
  private ChannelPagerAdapter pagerAdapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_channel);
    ButterKnife.bind(this);

    // 处理状态栏占位
    View fakeView = findViewById(R.id.statusbarutil_fake_status_bar_view);
    // A spacer view is added only when the layout has none yet, so the root layout never gets two.
    if (fakeView == null) {
      View statusBarView = StatusBarUtil.createStatusBarView(this, getResources().getColor(R.color.toolbar_color));
      mRootLl.addView(statusBarView, 0);
    }

    initChannels();
  }

  private void initChannels() {
    channels = getIntent().getParcelableArrayListExtra(EXTRA_CHANNEL_LIST);
    // move the last channel to the front
    if (channels != null && channels.size() > 1) {
      // The last item moves to the front, so [A, B, C] becomes [C, A, B]. The tab indices below
      // refer to this new order.
      channels.add(0, channels.remove(channels.size() - 1));
    }
    // A missing id defaults to 0, and when no channel matches, the first tab is selected. If ids
    // repeat, the last match wins because the loop does not stop early.
    long channelId = getIntent().getLongExtra(EXTRA_CHANNEL_ID, 0);
    int selectedIndex = 0;
    for (int i = 0; i < channels.size(); i++) {
      if (channelId == channels.get(i).getId()) {
        selectedIndex = i;
      }
    }

    pagerAdapter = new ChannelPagerAdapter(channels, getSupportFragmentManager());
    mViewPager.setAdapter(pagerAdapter);

    // The indicator is bound to the pager before the jump, so it follows the page selected there.
    initIndicator();
    mViewPager.setCurrentItem(selectedIndex);
  }

  private void initIndicator() {
    MagicIndicator indicator = findViewById(R.id.channel_magic_indicator);
    indicator.setBackgroundColor(getResources().getColor(R.color.toolbar_color));

    CommonNavigator navigator = new CommonNavigator(this);
    navigator.setAdapter(new CommonNavigatorAdapter() {
      @Override public int getCount() {
        // Reports zero titles when the intent carried no list.
        return channels == null ? 0 : channels.size();
      }

      @Override public IPagerTitleView getTitleView(Context context, final int index) {
        // Titles fade between half-transparent and solid white as the pager scrolls, and tapping a
        // title switches to its page.
        SimplePagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);
        pagerTitleView.setPadding(UIUtil.dip2px(context, 20.0), 0, UIUtil.dip2px(context, 20.0), 0);
        pagerTitleView.setText(channels.get(index).getName());
        pagerTitleView.setNormalColor(getResources().getColor(R.color.white_translucent50));
        pagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
        pagerTitleView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            mViewPager.setCurrentItem(index);
          }
        });
        return pagerTitleView;
      }

      @Override public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_WRAP_CONTENT sizes the underline to the title text instead of the whole tab.
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setColors(getResources().getColor(R.color.white));
        return indicator;
      }
    });
    indicator.setNavigator(navigator);

    ViewPagerHelper.bind(indicator, mViewPager);
  }

  /**
   * Restores the default status bar; hideShareMenu calls this to undo the dark colour set by
   * showShareMenu.
   */
  @Override protected void setToolbarColor() {
    StatusBarUtil.setStatusBar(this, null);
  }

  /**
   * Darkens the status bar to match the overlay while the panel is visible.
   */
  public void showShareMenu(ArticleModel article) {
    this.article = article;

    shareLl.setVisibility(View.VISIBLE);
    StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black_translucent60));
  }

  /**
   * When the share panel is open, the first back press only closes it.
   */
  @Override public void onBackPressed() {
    if (shareLl.getVisibility() == View.VISIBLE) {
      hideShareMenu();
    } else {
      super.onBackPressed();
    }
  }

  @OnClick({
      R.id.share_weibo_tv, R.id.share_wechat_fre_tv, R.id.share_wechat_tv, R.id.share_cancel_btn,
      R.id.comm_top_back_iv
  }) public void onClick(View view) {
    // Weibo has no break, so it runs on into the cancel case and hides the panel after sharing,
    // just as the two WeChat cases do.
    switch (view.getId()) {
      case R.id.share_weibo_tv:
        shareTo(SHARE_MEDIA.SINA);
      case R.id.share_cancel_btn:
        hideShareMenu();
        break;
      case R.id.share_wechat_tv:
        shareTo(SHARE_MEDIA.WEIXIN);
        hideShareMenu();
        break;
      case R.id.share_wechat_fre_tv:
        shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
        hideShareMenu();
        break;
      case R.id.comm_top_back_iv:
        onBackPressed();
        break;
    }
  }

  private void hideShareMenu() {
    shareLl.setVisibility(View.GONE);
    setToolbarColor();
  }

  private void shareTo(SHARE_MEDIA platform) {
    // article must already be set by showShareMenu. The shared web page ends with the article's id
    // and carries its title, theme image and outline.
    UMWeb web = new UMWeb("https://m.news.example/#video-details/" + article.getId());
    web.setTitle(article.getTitle());//标题
    web.setThumb(new UMImage(this, article.getThemeImg()));  //缩略图
    web.setDescription(article.getOutline());//描述

    new ShareAction(this).setPlatform(platform)
        .withMedia(web)
        .setCallback(shareListener)
        .share();
  }

  /**
   * Callbacks from the share SDK report the result, an error or a cancel with a toast; onStart
   * does nothing.
   */
  private UMShareListener shareListener = new UMShareListener() {

    @Override public void onResult(SHARE_MEDIA platform) {
      AppUtils.showToast("");
    }

    @Override public void onError(SHARE_MEDIA platform, Throwable t) {
      AppUtils.showToast("" + t.getMessage());
    }

    @Override public void onCancel(SHARE_MEDIA platform) {
      Toast.makeText(ChannelActivity.this, "", Toast.LENGTH_LONG).show();
    }

    @Override public void onStart(SHARE_MEDIA platform) {
    }
  };

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only results for the detail request code used by ChannelVideoAdapter make the tab on screen
    // reload.
    if (requestCode == ChannelVideoAdapter.REQUEST_CODE_DETAIL) {
      pagerAdapter.getCurrentFragment().reloadFirstPage();
    }
  }
}
