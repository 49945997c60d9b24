/*
 * Shows a list of featured images whose taps open an article. setImages copies the models into the
 * adapter's own list, and getView binds each recycled or newly inflated row to one image.
 * openArticle turns the model's href into an ArticleModel for ArticleDetailActivity. Every row
 * uses the same placeholder image while loading, on failure and for an empty URL.
 */
package com.dorvadex.news.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.model.ImageModel;
import com.dorvadex.news.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class EliteAdapter extends BaseAdapter {

  private List<ImageModel> images = new ArrayList<>();
  private Context context;

  public EliteAdapter(Context context) {
    this.context = context;
  }

  /**
   * Null leaves the current rows unchanged; otherwise the list is replaced and the view is
   * refreshed.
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

  @Override public Object getItem(int position) {
    return images.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    EliteViewHolder holder;
    View view;
    // The image view is inflated and cached only when no recycled row is passed in.
    if (convertView == null) {
      holder = new EliteViewHolder();
      view = LayoutInflater.from(BaseApplication.getInstance())
          .inflate(R.layout.home_item_elite, parent, false);
      holder.image = view.findViewById(R.id.home_elite_iv);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (EliteViewHolder) view.getTag();
    }

    // A position past the end returns the row without binding it.
    if (position < images.size()) {
      final ImageModel image = images.get(position);

      // The recycled view is blanked before the async load so the previous image does not linger.
      holder.image.setImageBitmap(null);
      holder.image.setTag(image.getImg());
      loadImage(image.getImg(), holder.image);

      view.setOnClickListener(v -> openArticle(image, v));
    }

    return view;
  }

  private void openArticle(ImageModel imageModel, View view) {
    ArticleModel article = new ArticleModel();
    // href is either an article id or an external link
    try {
      // A numeric href such as "123" sets id 123. Any other value, including null, makes parseLong
      // throw, and the href is kept as the outer link instead.
      article.setId(Long.parseLong(imageModel.getHref()));
    } catch (Exception e) {
      article.setOuterLink(imageModel.getHref());
    }

    // Only the id or the outer link is filled in; the detail screen receives an ArticleModel that
    // is otherwise empty.
    Intent intent = new Intent(context, ArticleDetailActivity.class);
    intent.putExtra(ArticleDetailActivity.EXTRA_ARTICLE, article);
    context.startActivity(intent);
  }

  private void loadImage(String url, final ImageView imageView) {
    // Uses the same 16-bit bitmap format and the same memory and disk caching as the channel
    // icons, with one fixed placeholder for all three states.
    DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageForEmptyUri(R.mipmap.default_channel_01_bg)
        .showImageOnFail(R.mipmap.default_channel_01_bg)
        .showImageOnLoading(R.mipmap.default_channel_01_bg);

    ImageLoaderHelper.getImageLoader().displayImage(url, imageView, optionsBuilder.build());
  }

  static class EliteViewHolder {
    ImageView image;
  }
}
