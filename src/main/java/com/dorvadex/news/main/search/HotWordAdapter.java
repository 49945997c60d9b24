/*
 * Shows a ranked list of hot search words and reports which word was tapped. The activity hands
 * words in through setHotWords. getView numbers each row from 1 and gives the first three ranks
 * their own colours. A tap passes the word's content string to the listener given to the
 * constructor, and a null listener makes taps do nothing.
 */
package com.dorvadex.news.main.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.model.HotWordsModel.HotWordBean;

import java.util.ArrayList;
import java.util.List;

/**
 *  描述：热词adapter
 */
public class HotWordAdapter extends BaseAdapter {

    /**
     * A private copy filled by setHotWords, so the caller's list can change without affecting the
     * rows shown.
     */
    private List<HotWordBean> hotWords = new ArrayList<>();
    private OnHotWordClickListener listener;

    public HotWordAdapter(OnHotWordClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored and keeps the current words; an empty list clears them.
     */
    public void setHotWords(List<HotWordBean> hotWords) {
        if (hotWords != null) {
            this.hotWords.clear();
            this.hotWords.addAll(hotWords);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return hotWords.size();
    }

    @Override
    public Object getItem(int position) {
        return hotWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        HotWordViewHolder holder;
        if (convertView == null) {
            holder = new HotWordViewHolder();
            view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.item_search, parent, false);
            holder.numberView = view.findViewById(R.id.search_num_tv);
            holder.titleView = view.findViewById(R.id.search_title_tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HotWordViewHolder) view.getTag();
        }
        if (position < hotWords.size()) {
            final HotWordBean hotWord = hotWords.get(position);
            // Rank is position plus one, so the top row reads 1.
            holder.numberView.setText(String.valueOf(position + 1));
            // The colour is set on every bind, the default branch included, because a recycled row
            // that showed rank 1 would otherwise keep the first-place colour when reused for, say,
            // rank 7.
            if (position == 0) {
                holder.numberView.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.search_first));
            } else if (position == 1) {
                holder.numberView.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.search_two));
            } else if (position == 2) {
                holder.numberView.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.search_third));
            } else {
                holder.numberView.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.search_normal));
            }
            holder.titleView.setText(hotWord.getContent());
            // Re-set on each bind so a recycled row reports the word it currently shows.
            view.setOnClickListener((v) -> onItemClick(hotWord, v));
        }
        return view;
    }

    private void onItemClick(HotWordBean hotWord, View v) {
        // Taps are dropped when no listener was given.
        if (listener != null) {
            listener.onHotWordClick(hotWord.getContent());
        }
    }

    static class HotWordViewHolder {
        TextView numberView;
        TextView titleView;
    }

    /**
     * A class with an empty method rather than an interface, so callers subclass it anonymously
     * and override only onHotWordClick.
     */
    public static class OnHotWordClickListener {
        public void onHotWordClick(String word) {

        }
    }
}
