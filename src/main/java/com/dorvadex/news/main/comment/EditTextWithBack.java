/*
 * EditText whose back key goes to a registered listener before the input method sees it, so the
 * host can close its input bar. Without a listener the key behaves as usual.
 */
package com.dorvadex.news.main.comment;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * 能收到返回键的输入框：返回键先交给 BackPressListener（收起输入栏），不再传给页面
 */
public class EditTextWithBack extends AppCompatEditText {
    public interface BackPressListener {
        void onBack();
    }

    private BackPressListener backPressListener;

    public EditTextWithBack(Context context) {
        super(context);
    }

    public EditTextWithBack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithBack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackPressListener(BackPressListener listener) {
        this.backPressListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Both the down and the up event are consumed, so the back press never reaches the
        // activity. The listener runs only on up, so it fires once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK && backPressListener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                backPressListener.onBack();
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
