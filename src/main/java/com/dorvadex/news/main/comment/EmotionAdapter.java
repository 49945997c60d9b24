/*
 * Grid adapter for one page of emoji. It shows one cell per name in the given slice plus a
 * trailing delete cell, with icons looked up from SmileyMap under the given mode.
 */
package com.dorvadex.news.main.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvadex.news.R;
import com.dorvadex.news.main.comment.utils.SmileyMap;

import java.util.List;

/**
 * 表情面板一页的格子：每个表情一格，最后一格是删除键
 */
public class EmotionAdapter extends BaseAdapter {
    private Context context;
    private List<String> emotionNames;
    private int mode;

    public EmotionAdapter(Context context, List<String> emotionNames, int mode) {
        this.context = context;
        this.emotionNames = emotionNames;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // The extra cell is the delete key, so an empty slice still shows the delete key alone.
        return emotionNames.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The delete cell has no name, so this returns null for it.
        return position < emotionNames.size() ? emotionNames.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_emotion, parent, false);
        }
        if (position == getCount() - 1) {
            imageView.setImageResource(R.drawable.ic_emotion_delete);
        } else {
            imageView.setImageResource(SmileyMap.getSmileyResId(mode, emotionNames.get(position)));
        }
        return imageView;
    }

    /**
     * Valid only for emoji cells, because the delete cell's position is one past the end of the
     * list.
     */
    public String getEmotionText(int position) {
        return emotionNames.get(position);
    }
}
