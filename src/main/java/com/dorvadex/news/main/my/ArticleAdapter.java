/*
 * Shows a list of articles in a RecyclerView, each row with the article's theme image, title and
 * how long ago it was created, and opens the article detail screen when a row is tapped. The
 * adapter keeps its own list, filled by the constructor and replaced by setArticles, and each fill
 * triggers a full refresh. RecyclerView calls onCreateViewHolder and onBindViewHolder, which pass
 * straight to createItemHolder and bindItemHolder. The holder caches the row's views, and
 * bindItemHolder fills them from the list entry at the given position.
 */
package com.dorvadex.news.main.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvadex.news.R;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.util.ImageLoaderHelper;
import com.dorvadex.news.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {

    private Context context;
    /**
     * The adapter owns this ArrayList, and addAll copies the caller's elements into it, so later
     * changes to the caller's list show up only after setArticles is called.
     */
    private List<ArticleModel> articles = new ArrayList<>();

    public ArticleAdapter(Context context, List<ArticleModel> articles) {
        this.context = context;
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list and redraws every row. A null argument makes addAll throw, and an
     * empty list leaves the view with no rows.
     */
    public void setArticles(List<ArticleModel> articles){
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    /**
     * viewType is ignored because every row uses the same layout.
     */
    public ArticleViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.refresh_fav_layout_item, null);
        ArticleViewHolder viewHolder = new ArticleViewHolder(itemView);
        return viewHolder;
    }

    public void bindItemHolder(ArticleViewHolder holder, final int position) {
        // The image loader shows the default background while the image loads, when the URL is
        // empty and when loading fails, so a row never keeps a blank image view.
        ImageLoaderHelper.getImageLoader().displayImage(articles.get(position).getThemeImg(),holder.articleImage, buildImageOptions());
        holder.titleView.setText(articles.get(position).getTitle());
        holder.timeView.setText(TimeUtils.formatTimeAgo(articles.get(position).getCreateTime()));

        // The listener reads the article at the position given at bind time and passes that
        // ArticleModel to the detail activity under EXTRA_ARTICLE.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ArticleDetailActivity.class);
                intent.putExtra(ArticleDetailActivity.EXTRA_ARTICLE, articles.get(position));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Looks up the four row views once per inflated row, so binding a recycled row needs no
     * further findViewById calls.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private ImageView articleImage;
        private TextView titleView;
        private TextView timeView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.my_fav_adapter_root_rl);
            articleImage = itemView.findViewById(R.id.refresh_like_item_article_iv);
            titleView = itemView.findViewById(R.id.refresh_like_item_title_tv);
            timeView = itemView.findViewById(R.id.refresh_like_item_time_tv);
        }
    }

    /**
     * A new options object is built on each bind. RGB_565 stores two bytes per pixel instead of
     * four and drops alpha. Caching in memory and on disk lets rows that scroll back into view
     * reuse the decoded image.
     */
    private DisplayImageOptions buildImageOptions() {
        return new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.chan_default_bg)
                .showImageOnFail(R.mipmap.chan_default_bg)
                .showImageOnLoading(R.mipmap.chan_default_bg)
                .build();
    }

}
