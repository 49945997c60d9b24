/*
 * Lists the user's comments, each row showing the author's avatar, the comment text with smiley
 * spans, the relative time, the commented article's image and title, and the nickname being
 * replied to when the comment is a reply. The adapter owns a copy of the comment list, which the
 * constructor and setComments replace in full before redrawing. RecyclerView's create and bind
 * callbacks pass to createItemHolder and bindItemHolder. Tapping the article part of a row opens
 * the article detail screen with a model built from the comment's article and channel ids.
 */
package com.dorvadex.news.main.my;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.main.comment.utils.EmojiSpanUtils;
import com.dorvadex.news.main.comment.utils.SmileyMap;
import com.dorvadex.news.main.detail.ArticleDetailActivity;
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.model.CommentModel;
import com.dorvadex.news.util.ImageLoaderHelper;
import com.dorvadex.news.util.TimeUtils;
import com.dorvadex.news.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private Context context;
    /**
     * The adapter's own ArrayList; addAll copies the references in, so edits to the source list
     * take effect only through setComments.
     */
    private List<CommentModel> comments = new ArrayList<>();

    public CommentAdapter(Context context, List<CommentModel> comments) {
        this.context = context;
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Clears, refills and redraws all rows; a null list makes addAll throw.
     */
    public void setComments(List<CommentModel> comments){
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    public CommentViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false applies the layout's own size
        // parameters, while leaving RecyclerView to attach the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.refresh_my_comment_layout_item, parent, false);
        CommentViewHolder viewHolder = new CommentViewHolder(itemView);
        return viewHolder;
    }

    public void bindItemHolder(CommentViewHolder holder, final int position) {
        // The comment is fetched once and made final so the click listener below uses the same
        // object the row was bound with.
        final CommentModel comment = comments.get(position);
        ImageLoaderHelper.getImageLoader().displayImage(comment.getAvatar(), holder.avatarView, ImageLoaderHelper.photoOptions());
        // The raw content passes through EmojiSpanUtils in MODE_SMILEY, using the application
        // instance as context, and the spanned result is what the TextView shows.
        holder.contentView.setText(EmojiSpanUtils.addSmileySpans(SmileyMap.MODE_SMILEY, BaseApplication.getInstance(), holder.contentView, comment.getContent()));
        holder.timeView.setText(TimeUtils.formatTimeAgo(comment.getCreateTime()));
        // The article thumbnail uses the channel image options, while the avatar above uses the
        // photo options, so each image gets its own placeholder and display settings.
        ImageLoaderHelper.getImageLoader().displayImage(comment.getThemeImg(), holder.articleImage, ImageLoaderHelper.channelOptions());
        holder.titleView.setText(comment.getTitle());
        // A null replyToId marks a comment that is not a reply. Both branches set the text so that
        // a recycled row does not keep a nickname from a previous comment.
        if (comment.getReplyToId() == null) {
            holder.replyToView.setText("");
        } else {
            holder.replyToView.setText("" + comment.getReplyToNickName() + "");
        }
        // Only the article block is clickable; taps on the comment text or avatar do nothing here.
        holder.articleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ArticleModel carries only the article id and channel id; no other article
                // fields are set.
                ArticleModel articleModel = new ArticleModel();
                articleModel.setId(comment.getArticleId());
                articleModel.setChannelId(comment.getChannelId());
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                intent.putExtra(ArticleDetailActivity.EXTRA_ARTICLE, articleModel);
                // The "NEED_REQUEST_URL" key must match the name the detail activity reads for
                // this boolean extra.
                intent.putExtra("NEED_REQUEST_URL", true);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Holds the seven views of a comment row, looked up once when the row is inflated.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarView;
        private TextView contentView;
        private TextView replyToView;
        private TextView timeView;
        private ImageView articleImage;
        private TextView titleView;
        private LinearLayout articleLayout;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.refresh_comment_item_avatar_civ);
            articleLayout = itemView.findViewById(R.id.comm_article_ll);
            contentView = itemView.findViewById(R.id.refresh_comment_item_tv);
            replyToView = itemView.findViewById(R.id.refresh_comment_somebody_tv);
            timeView = itemView.findViewById(R.id.refresh_comment_item_time_tv);
            articleImage = itemView.findViewById(R.id.refresh_comment_item_article_iv);
            titleView = itemView.findViewById(R.id.refresh_comment_item_title_tv);
        }
    }

}
