/*
 * Adapts comments to a RecyclerView using the same row layout as the list adapter. Each row binds
 * avatar, smiley-span content, relative time and author name, and a tap becomes a reply draft
 * passed to the registered OnCommentClickListener. onCreateViewHolder and onBindViewHolder only
 * delegate to the public createCommentViewHolder and bindViewHolder, which do the work. The
 * adapter holds its own copy of the comments, filled by the constructor and replaced by
 * setComments.
 */
package com.dorvadex.news.main.detail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.main.comment.utils.EmojiSpanUtils;
import com.dorvadex.news.main.comment.utils.SmileyMap;
import com.dorvadex.news.model.CommentModel;
import com.dorvadex.news.util.ImageLoaderHelper;
import com.dorvadex.news.util.TimeUtils;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentRecyclerAdapter extends RecyclerView.Adapter {
    private List<CommentModel> comments = new ArrayList<>();
    private OnCommentClickListener onCommentClickListener;

    /**
     * The given list is copied. Unlike CommentListAdapter there is no null check, so comments must
     * be non-null here and in setComments.
     */
    public CommentRecyclerAdapter(List<CommentModel> comments) {
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    public void setComments(List<CommentModel> comments){
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCommentViewHolder is the only place this adapter makes
        // holders.
        bindViewHolder((CommentRecyclerViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public CommentRecyclerViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the parent's context, and the row is not attached yet, so
        // RecyclerView can place it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.refresh_comment_list_layout_item, parent, false);
        return new CommentRecyclerViewHolder(view);
    }

    public void bindViewHolder(CommentRecyclerViewHolder holder, int position) {
        final CommentModel comment = comments.get(position);
        ImageLoaderHelper.getImageLoader().displayImage(comment.getAvatar(), holder.avatarView, ImageLoaderHelper.photoOptions());
        holder.descView.setText(EmojiSpanUtils.addSmileySpans(SmileyMap.MODE_SMILEY, BaseApplication.getInstance(), holder.descView, comment.getContent()));
        holder.timeView.setText(TimeUtils.formatTimeAgo(comment.getCreateTime()));
        // The reply form is chosen by a null reply target id, not by an empty reply nickname as in
        // CommentListAdapter. So a comment with a target id always gets the joined "author, fixed
        // text, quoted target" name.
        if (comment.getReplyToId() == null) {
            holder.nameView.setText(comment.getNickName());
        } else {
            holder.nameView.setText(comment.getNickName() + " 回复 “" + comment.getReplyToNickName() + "”");
        }
        // The listener is set on each bind so a reused holder answers for the comment now shown.
        // comment is final so the anonymous class can capture it.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCommentClickListener != null) {
                    // The draft points at the tapped comment by id, takes that comment's author as
                    // reply target, and fills its own author fields from UserManager's current
                    // user, which must be present. The creation time is the tap time in
                    // milliseconds.
                    CommentModel model = new CommentModel();
                    model.setId(comment.getId());
                    model.setReplyToNickName(comment.getNickName());
                    model.setReplyToId(comment.getMemberId());
                    model.setMemberId(UserManager.getInstance().getUser().getId());
                    model.setNickName(UserManager.getInstance().getUser().getNickName());
                    model.setAvatar(UserManager.getInstance().getUser().getAvatar());
                    model.setCreateTime(System.currentTimeMillis());
                    onCommentClickListener.onReplyClick(model);
                }
            }
        });

    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to its adapter. Child views
     * are looked up once, when the holder is created.
     */
    class CommentRecyclerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView descView;
        private TextView timeView;

        public CommentRecyclerViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.comment_list_rootll);
            avatarView = view.findViewById(R.id.comment_avatar_civ);
            descView = view.findViewById(R.id.comment_desc_tv);
            nameView = view.findViewById(R.id.comment_name_tv);
            timeView = view.findViewById(R.id.comment_time_tv);
        }
    }

    /**
     * onReplyClick receives a freshly built reply draft, not the tapped comment itself.
     */
    public interface OnCommentClickListener {
        void onReplyClick(CommentModel replyTo);
    }
}
