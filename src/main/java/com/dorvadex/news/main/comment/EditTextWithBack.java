package com.dorvadex.news.main.comment;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class EditTextWithBack extends AppCompatEditText {
    public interface BackPressListener {
        void onBack();
    }

    public EditTextWithBack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackPressListener(BackPressListener listener) {
    }
}
