/*
 * Feeds a ListView-style widget with article rows that show a cover image, title and outline, and
 * opens the article detail screen when a row is tapped. setArticles replaces the held list and
 * asks for a redraw. getView either inflates a row or reuses a recycled one, and in both cases
 * binds it through a view holder kept in the row's tag.
 */
package com.dorvadex.news.main.detail;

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
import com.dorvadex.news.model.ArticleModel;
import com.dorvadex.news.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class ArticleSimilarAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter owns this list. setArticles copies into it instead of keeping the caller's list,
     * so later edits to the caller's list show up only after another setArticles call.
     */
    private List<ArticleModel> articles = new ArrayList<>();

    public ArticleSimilarAdapter(Context context) {
        this.context = context;
    }

    public void setArticles(List<ArticleModel> articles) {
        // A null argument is ignored and the current rows stay. An empty list clears every row.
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
    public Object getItem(int i) {
        return articles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an article's id changes whenever setArticles shifts
        // its position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ArticleSimilarViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a holder stored as the row's tag. A recycled row reuses that holder
        // and skips the findViewById lookups.
        if (view == null) {
            holder = new ArticleSimilarViewHolder();
            view = LayoutInflater.from(BaseApplication.getInstance())
                    .inflate(R.layout.article_simlar_item, viewGroup, false);
            holder.coverView = view.findViewById(R.id.simlar_item_iv);
            holder.titleView = view.findViewById(R.id.simalr_title_tv);
            holder.outlineView = view.findViewById(R.id.simalr_desc_tv);
            view.setTag(holder);
        } else {
            holder = (ArticleSimilarViewHolder) view.getTag();
        }
        if (i < articles.size()) {
            ArticleModel model = articles.get(i);
            // Clearing the bitmap first stops a recycled row from showing the previous article's
            // cover while the new image loads. The URL tag records which image this view now
            // expects.
            holder.coverView.setImageBitmap(null);
            holder.coverView.setTag(model.getThemeImg());
            holder.titleView.setText(model.getTitle());
            holder.outlineView.setText(model.getOutline());

            ImageLoaderHelper.getImageLoader().displayImage(model.getThemeImg(), holder.coverView, ImageLoaderHelper.channelOptions());
            // The listener is replaced on every bind, so a recycled row opens the article it now
            // shows and not the one it held before.
            view.setOnClickListener((v) -> {
                openArticleDetail(model, v);
            });
        }

        return view;
    }

    private void openArticleDetail(ArticleModel article, View view) {
        // The activity is started from the adapter's context. The whole article travels as the
        // EXTRA_ARTICLE extra, so ArticleModel must be a type putExtra accepts, such as Serializable
        // or Parcelable.
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(ArticleDetailActivity.EXTRA_ARTICLE, article);
        context.startActivity(intent);
    }

    static class ArticleSimilarViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView outlineView;
    }
}
