/*
 * Backs a banner ViewPager with one ImageView per image model; each view is built fresh in
 * instantiateItem and removed in destroyItem. The page object handed to the pager is the view
 * itself, which is why isViewFromObject compares by identity. Tapping a page parses the model's
 * href into an ArticleModel and opens ArticleDetailActivity.
 */
package com.dorvadex.news.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.model.ImageModel;
import com.dorvadex.news.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

  private List<ImageModel> images = new ArrayList<>();
  private Context context;

  public ImagePagerAdapter(Context context) {
    this.context = context;
  }

  /**
   * Null keeps the current pages.
   */
  public void setImages(List<ImageModel> data) {
    if (data != null) {
      images.clear();
      images.addAll(data);
      notifyDataSetChanged();
    }
  }

  @Override public int getCount() {
    return images.size();
  }

  // Every page is made again after setImages, so none keeps an old image or link.
  @Override public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  /**
   * instantiateItem returns the view as its key, so identity is what makes a match.
   */
  @Override public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    // The object is the ImageView returned by instantiateItem, so it can be removed directly.
    container.removeView((View) object);
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    final ImageModel imageModel = images.get(position);
    ImageView imageView = new ImageView(BaseApplication.getInstance());
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ArticleModel article = new ArticleModel();
        // href is either an article id or an external link
        try {
          // "42" becomes article id 42; a URL or a null href throws, and the href is stored as the
          // outer link.
          article.setId(Long.parseLong(imageModel.getHref()));
        } catch (Exception e) {
          article.setOuterLink(imageModel.getHref());
        }

        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(ArticleDetailActivity.EXTRA_ARTICLE, article);
        context.startActivity(intent);
      }
    });

    String url = imageModel.getImg();
    // A null URL skips loading and leaves the page empty. The view is still added, so the pager
    // keeps one page per image.
    if (url != null) {
      ImageLoaderHelper.getImageLoader().displayImage(url, imageView, ImageLoaderHelper.bannerOptions());
    }
    container.addView(imageView);
    return imageView;
  }
}
