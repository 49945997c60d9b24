/*
 * Binds article rows in a channel list: cover image, title, outline and an optional purchased tag.
 * Tapping a row opens the detail screen with that article. The adapter holds its own copy of the
 * list, which updateData replaces whole and then follows with notifyDataSetChanged.
 */
package com.dorvadex.news.main.channel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvadex.news.R;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道-文章
 */

public class ChannelArticleAdapter extends RecyclerView.Adapter {

    /**
     * A private copy that only the constructor and updateData refill.
     */
    private List<ArticleModel> articles = new ArrayList<>();
    private Context context;
    /**
     * Set on each update. The tag shows only if the article is also on sale and purchased.
     */
    private boolean purchaseTagEnabled = false;

    public ChannelArticleAdapter(List<ArticleModel> articles, Context context, boolean purchaseTag) {
        super();
        this.context = context;
        this.articles.clear();
        this.articles.addAll(articles);
        this.purchaseTagEnabled = purchaseTag;
        notifyDataSetChanged();
    }

    public void updateData(List<ArticleModel> articles, boolean purchaseTag) {
        this.articles.clear();
        this.articles.addAll(articles);
        this.purchaseTagEnabled = purchaseTag;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItemViewHolder((ArticleViewHolder) viewHolder, i);
    }

    public ArticleViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated against the parent without attaching, so the item's layout params come from the
        // RecyclerView.
        View view = inflater.inflate(R.layout.refresh_layout_item, viewGroup, false);
        return new ArticleViewHolder(view);
    }

    public void bindItemViewHolder(ArticleViewHolder viewHolder, int position) {
        final ArticleModel articleModel = articles.get(position);
        ImageLoaderHelper.getImageLoader().displayImage(articleModel.getThemeImg() , viewHolder.coverImage, buildDisplayOptions());
        viewHolder.titleView.setText(articleModel.getTitle());
        viewHolder.descView.setText(articleModel.getOutline());
        // All three conditions must hold. INVISIBLE keeps the tag's space so rows stay aligned.
        if (purchaseTagEnabled && articleModel.isOnSale() && articleModel.isPurchased()) {
            viewHolder.tagView.setText("已购买");
            viewHolder.tagView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tagView.setVisibility(View.INVISIBLE);
        }
        // Set again on every bind because holders are reused. The listener captures this
        // position's article.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the context passed to the constructor.
                Intent detailIntent = new Intent(context, ArticleDetailActivity.class);
                detailIntent.putExtra(ArticleDetailActivity.EXTRA_ARTICLE, articleModel);
                context.startActivity(detailIntent);
            }
        });
    }

    /**
     * A new options object is built on each bind. RGB_565 uses two bytes per pixel, and the same
     * placeholder covers an empty URI, a failed load and loading.
     */
    private DisplayImageOptions buildDisplayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        return builder.bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.chan_default_bg)
                .showImageOnFail(R.mipmap.chan_default_bg)
                .showImageOnLoading(R.mipmap.chan_default_bg)
                .build();
    }

    ///////////////////////////Inner Class////////////////////////////

    class ArticleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private ImageView coverImage;
        private TextView titleView;
        private TextView descView;
        private TextView tagView;

        /**
         * Child views are looked up once per holder and reused on each bind.
         */
        public ArticleViewHolder(View v) {
            super(v);
            this.rootLayout = v.findViewById(R.id.refresh_layout_rootll);
            this.coverImage = v.findViewById(R.id.refresh_item_iv);
            this.titleView = v.findViewById(R.id.refresh_item_title_tv);
            this.descView = v.findViewById(R.id.refresh_item_desc_tv);
            this.tagView = v.findViewById(R.id.refresh_item_tag_tv);
        }
    }
}
