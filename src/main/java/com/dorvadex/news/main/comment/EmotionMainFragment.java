/*
 * Fragment for the comment input bar: an EditTextWithBack, an emoji toggle, a send button and a
 * ViewPager of emoji grids. Hosts must set the back listener and the content view before the view
 * is created, because onCreateView reads them to wire up EditTextWithBack and EmotionKeyboard.
 * After creation, hosts reach the field and the keyboard through the getters.
 */
package com.dorvadex.news.main.comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dorvadex.news.R;
import com.dorvadex.news.main.comment.utils.EmojiSpanUtils;
import com.dorvadex.news.main.comment.utils.GlobalOnItemClickManagerUtils;
import com.dorvadex.news.main.comment.utils.SmileyMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论输入栏：输入框、表情按钮、发送按钮，下面是按页排列的表情面板
 */
public class EmotionMainFragment extends Fragment {
    public interface EmotionSelectListener {
        void onSend(String content);
    }

    // 每页 3 行 7 列，最后一格是删除键
    private static final int EMOTIONS_PER_PAGE = 20;

    private EmotionSelectListener emotionSelectListener;
    /**
     * Passed to the field only in onCreateView, so a later call does not reach a view that already
     * exists.
     */
    private EditTextWithBack.BackPressListener backPressListener;
    /**
     * Read once in onCreateView. If it is still null then, EmotionKeyboard skips height locking.
     */
    private View contentView;
    private EditTextWithBack editText;
    private EmotionKeyboard emotionKeyboard;

    public void setEmotionSelectListener(EmotionSelectListener listener) {
        this.emotionSelectListener = listener;
    }

    /**
     * 表情面板与软键盘切换时锁定高度的内容区
     */
    public void bindToContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setBackPressListener(EditTextWithBack.BackPressListener listener) {
        this.backPressListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_emotion_main, container, false);
        editText = rootView.findViewById(R.id.emotion_edit_et);
        // setFilters replaces the whole filter array, so the emoji filter becomes the field's only
        // input filter.
        editText.setFilters(new InputFilter[]{EmojiSpanUtils.EMOJI_FILTER});
        editText.setBackPressListener(backPressListener);
        emotionKeyboard = new EmotionKeyboard(editText, rootView.findViewById(R.id.emotion_panel_vp),
                rootView.findViewById(R.id.emotion_toggle_iv), contentView);

        // One manager serves every page and inserts the chosen emoji into this field.
        GlobalOnItemClickManagerUtils clickManager = new GlobalOnItemClickManagerUtils();
        clickManager.attachToEditText(editText);
        List<String> names = new ArrayList<>(SmileyMap.getSmileyMap(SmileyMap.MODE_SMILEY).keySet());
        final List<GridView> pages = new ArrayList<>();
        ViewPager pager = rootView.findViewById(R.id.emotion_panel_vp);
        // Slices the names into pages of 20. For example, 45 names give slices of 20, 20 and 5,
        // shown as grids of 21, 21 and 6 cells including the delete key.
        for (int i = 0; i < names.size(); i += EMOTIONS_PER_PAGE) {
            GridView grid = (GridView) inflater.inflate(R.layout.emotion_grid, pager, false);
            grid.setAdapter(new EmotionAdapter(getActivity(), names.subList(i, Math.min(i + EMOTIONS_PER_PAGE, names.size())), SmileyMap.MODE_SMILEY));
            grid.setOnItemClickListener(clickManager.getOnItemClickListener(SmileyMap.MODE_SMILEY));
            pages.add(grid);
        }
        // All pages are built up front and kept in the list. destroyItem only detaches a grid, and
        // instantiateItem attaches the same grid again.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });

        // Hides the keyboard, hands the raw text to the listener if one is set, and always clears
        // the field.
        rootView.findViewById(R.id.emotion_send_btn).setOnClickListener(v -> {
            emotionKeyboard.setSoftInputShown(false);
            if (emotionSelectListener != null) {
                emotionSelectListener.onSend(editText.getText().toString());
            }
            editText.setText("");
        });
        return rootView;
    }

    public EditTextWithBack getEditText() {
        return editText;
    }

    public EmotionKeyboard getEmotionKeyboard() {
        return emotionKeyboard;
    }
}
