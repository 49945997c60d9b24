/*
 * Lists the articles the user has liked, showing each one's theme image, title and relative
 * creation time, and opens the article detail screen with the tapped article. The adapter owns a
 * copy of the list, which the constructor and setLikes replace in full before a redraw.
 * RecyclerView's create and bind callbacks pass to createItemHolder and bindItemHolder. Rows are
 * inflated from refresh_like_layout_item, and the holder finds the clickable root under
 * my_like_adapter_rootrl.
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

public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.LikeViewHolder> {

    private Context context;
    /**
     * The adapter's own ArrayList. addAll copies the references in, so changes to the source list
     * appear only after setLikes.
     */
    private List<ArticleModel> likes = new ArrayList<>();

    public LikeAdapter(Context context, List<ArticleModel> likes) {
        this.context = context;
        this.likes.clear();
        this.likes.addAll(likes);
        notifyDataSetChanged();
    }

    /**
     * Replaces every entry and redraws all rows; a null argument makes addAll throw.
     */
    public void setLikes(List<ArticleModel> likes){
        this.likes.clear();
        this.likes.addAll(likes);
        notifyDataSetChanged();
    }

    @Override
    public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LikeViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    /**
     * Only one row type exists, so viewType is not used.
     */
    public LikeViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.refresh_like_layout_item, null);
        LikeViewHolder viewHolder = new LikeViewHolder(itemView);
        return viewHolder;
    }

    public void bindItemHolder(LikeViewHolder holder, final int position) {
        // The default background is shown during loading, for an empty URL and on failure.
        ImageLoaderHelper.getImageLoader().displayImage(likes.get(position).getThemeImg(),holder.articleImage, buildImageOptions());
        holder.titleView.setText(likes.get(position).getTitle());
        holder.timeView.setText(TimeUtils.formatTimeAgo(likes.get(position).getCreateTime()));

        // The click reads likes at the position captured when the row was bound and sends that
        // ArticleModel under EXTRA_ARTICLE.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ArticleDetailActivity.class);
                intent.putExtra(ArticleDetailActivity.EXTRA_ARTICLE, likes.get(position));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return likes.size();
    }

    /**
     * Caches the root layout, image, title and time views of a row so that rebinding a recycled
     * row skips findViewById.
     */
    class LikeViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private ImageView articleImage;
        private TextView titleView;
        private TextView timeView;

        public LikeViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.my_like_adapter_rootrl);
            articleImage = itemView.findViewById(R.id.refresh_like_item_article_iv);
            titleView = itemView.findViewById(R.id.refresh_like_item_title_tv);
            timeView = itemView.findViewById(R.id.refresh_like_item_time_tv);
        }
    }

    /**
     * Builds a fresh options object for each bind. RGB_565 halves bitmap memory compared with
     * ARGB_8888 by dropping alpha, and the memory and disk caches let rows reuse already fetched
     * images.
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
