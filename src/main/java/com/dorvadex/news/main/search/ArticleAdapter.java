/*
 * Feeds search-result articles into a ListView and opens a detail screen when a row is tapped.
 * setArticles replaces the adapter's own copy of the list and asks the list to redraw. getView
 * then binds the title, relative time and thumbnail of each row, reusing recycled rows through a
 * holder kept in the view tag. The Context given to the constructor is the one used to start the
 * detail activity.
 */
package com.dorvadex.news.main.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.util.ImageLoaderHelper;
import com.dorvadex.news.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：搜索文章adapter
 */
public class ArticleAdapter extends BaseAdapter {

    /**
     * A private copy: setArticles copies entries in, so later changes to the caller's list appear
     * only after another setArticles call.
     */
    private List<ArticleModel> articles = new ArrayList<>();
    private Context context;

    public ArticleAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and the current rows stay; an empty list clears them.
     */
    public void setArticles(List<ArticleModel> articles) {
        if (articles != null) {
            this.articles.clear();
            this.articles.addAll(articles);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids follow positions rather than articles.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ArticleViewHolder holder;
        if (convertView == null) {
            holder = new ArticleViewHolder();
            // Inflated against parent for layout parameters only, since the ListView attaches the
            // row itself.
            view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.item_search_article, parent, false);
            holder.thumbnail = view.findViewById(R.id.search_article_iv);
            holder.time = view.findViewById(R.id.search_article_time_tv);
            holder.title = view.findViewById(R.id.search_article_title_tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ArticleViewHolder) view.getTag();
        }
        // A position past the copy's end returns the row without new data or a click listener.
        if (position < articles.size()) {
            final ArticleModel article = articles.get(position);
            holder.title.setText(article.getTitle());
            holder.time.setText(TimeUtils.formatTimeAgo(article.getCreateTime()));
            ImageLoaderHelper.getImageLoader().displayImage(article.getThemeImg(), holder.thumbnail, ImageLoaderHelper.channelOptions());

            // The listener is set again on every bind, so a recycled row opens the article it
            // shows now, not the one it was first built for.
            view.setOnClickListener((v) -> onItemClick(article, v));
        }
        return view;
    }

    private void onItemClick(ArticleModel article, View v) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        // The whole model travels in the Intent extra, not just an identifier.
        intent.putExtra(ArticleDetailActivity.EXTRA_ARTICLE, article);
        context.startActivity(intent);

    }

    /**
     * Holds the three child views found once at inflate time, so rebinding a recycled row skips
     * findViewById.
     */
    static class ArticleViewHolder {
        TextView  time;
        ImageView thumbnail;
        TextView title;
    }

}
