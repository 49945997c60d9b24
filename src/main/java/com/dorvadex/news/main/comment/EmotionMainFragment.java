package com.dorvadex.news.main.comment;

import android.support.v4.app.Fragment;
import android.view.View;

public class EmotionMainFragment extends Fragment {
    public interface EmotionSelectListener {
        void onSend(String content);
    }

    public void setEmotionSelectListener(EmotionSelectListener listener) {
    }

    public void bindToContentView(View contentView) {
    }

    public void setBackPressListener(EditTextWithBack.BackPressListener listener) {
    }

    public EditTextWithBack getEditText() {
        return null;
    }

    public EmotionMainFragment getEmotionKeyboard() {
        return this;
    }

    public void openSoftInput() {
    }

    public void hideEmotionLayout() {
    }

    public void setSoftInputShown(boolean shown) {
    }
}
