/*
 * Lists comments in an adapter-backed list. Each row shows an avatar, a nickname (with the
 * replied-to nickname when one exists), the content with smiley spans, and a relative time.
 * Tapping a row builds a new reply draft from the logged-in user, addressed to that comment's
 * author, and hands it to the listener given to setOnCommentClickListener. With no listener set,
 * taps do nothing. Row views are cached in a holder kept in each row's tag.
 */
package com.dorvadex.news.main.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class CommentListAdapter extends BaseAdapter {
    private List<CommentModel> comments = new ArrayList<>();
    private Context context;
    /**
     * Uses the callback interface declared in CommentRecyclerAdapter, so one listener type serves
     * both comment adapters.
     */
    private CommentRecyclerAdapter.OnCommentClickListener onCommentClickListener;

    public CommentListAdapter(Context context) {
        this.context = context;
    }

    public void setComments(List<CommentModel> comments) {
        // Null is ignored. Otherwise the given comments are copied into the adapter's own list,
        // replacing what it held.
        if (comments != null) {
            this.comments.clear();
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    public void setOnCommentClickListener(CommentRecyclerAdapter.OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CommentListViewHolder holder;
        // No recycled view means a row is inflated and its children are cached in a holder set as
        // the tag. Otherwise the holder is read back from the tag.
        if (view == null) {
            holder = new CommentListViewHolder();
            view = LayoutInflater.from(BaseApplication.getInstance())
                    .inflate(R.layout.refresh_comment_list_layout_item, viewGroup, false);
            holder.rootLayout = view.findViewById(R.id.comment_list_rootll);
            holder.avatarView = view.findViewById(R.id.comment_avatar_civ);
            holder.nameView = view.findViewById(R.id.comment_name_tv);
            holder.descView = view.findViewById(R.id.comment_desc_tv);
            holder.timeView = view.findViewById(R.id.comment_time_tv);
            view.setTag(holder);
        } else {
            holder = (CommentListViewHolder) view.getTag();
        }
        // The size check guards positions past the held list. Such a row is returned unbound, with
        // whatever it showed before.
        if (i < comments.size()) {
            CommentModel comment = comments.get(i);
            // Resetting the bitmap and tagging the avatar URL keep a recycled row from briefly
            // showing another commenter's avatar.
            holder.avatarView.setImageBitmap(null);
            holder.avatarView.setTag(comment.getAvatar());
            // A null or empty reply nickname shows only the author. Otherwise the author and the
            // target are joined by fixed text, with the target in quotes. For example, author A
            // replying to B gives A, the text, then B quoted.
            if (TextUtils.isEmpty(comment.getReplyToNickName())) {
                holder.nameView.setText(comment.getNickName());
            } else {
                holder.nameView.setText(comment.getNickName() + " 回复 “" + comment.getReplyToNickName() + "”");
            }
            holder.descView.setText(EmojiSpanUtils.addSmileySpans(SmileyMap.MODE_SMILEY, BaseApplication.getInstance(), holder.descView, comment.getContent()));
            holder.timeView.setText(TimeUtils.formatTimeAgo(comment.getCreateTime()));
            ImageLoaderHelper.getImageLoader().displayImage(comment.getAvatar(), holder.avatarView, ImageLoaderHelper.photoOptions());
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onCommentClickListener != null) {
                        // The draft keeps the tapped comment's id and makes its author the reply
                        // target, both as nickname and member id. Its own author fields come from
                        // UserManager's current user, so getUser() must return a user at tap time.
                        // The creation time is the tap moment in epoch milliseconds.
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
        return view;
    }

    static class CommentListViewHolder {
        LinearLayout rootLayout;
        CircleImageView avatarView;
        TextView nameView;
        TextView descView;
        TextView timeView;
    }
}
