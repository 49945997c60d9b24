/*
 * Switches between the soft keyboard and the emoji panel for one EditText. Both the toggle button
 * and a tap on the field first pin the content view's height and then swap which of the two is
 * visible. The content view's layout weight is restored 200 ms later, so the content does not jump
 * while the keyboard animates.
 */
package com.dorvadex.news.main.comment;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 软键盘与表情面板的切换：表情按钮在两者间切换，点输入框时收起表情面板、弹出软键盘；
 * 切换期间锁定内容区高度，避免页面跳动
 */
public class EmotionKeyboard {
    private InputMethodManager inputManager;
    private EditText editText;
    private View emotionLayout;
    private View contentView;

    public EmotionKeyboard(EditText editText, View emotionLayout, View emotionButton, View contentView) {
        this.inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.editText = editText;
        this.emotionLayout = emotionLayout;
        this.contentView = contentView;
        // If the panel is visible, it is closed and the keyboard is raised; otherwise the keyboard
        // is dropped and the panel is shown.
        emotionButton.setOnClickListener(v -> {
            lockContentHeight();
            if (emotionLayout.getVisibility() == View.VISIBLE) {
                hideEmotionLayout();
                openSoftInput();
            } else {
                setSoftInputShown(false);
                emotionLayout.setVisibility(View.VISIBLE);
            }
            unlockContentHeightDelayed();
        });
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && emotionLayout.getVisibility() == View.VISIBLE) {
                lockContentHeight();
                hideEmotionLayout();
                setSoftInputShown(true);
                unlockContentHeightDelayed();
            }
            // Returning false lets the EditText still handle the touch for focus and cursor
            // placement.
            return false;
        });
    }

    public void openSoftInput() {
        editText.requestFocus();
        // Posted so that the show request runs after the focus change has been applied.
        editText.post(() -> inputManager.showSoftInput(editText, 0));
    }

    public void hideEmotionLayout() {
        emotionLayout.setVisibility(View.GONE);
    }

    public void setSoftInputShown(boolean shown) {
        if (shown) {
            openSoftInput();
        } else {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void lockContentHeight() {
        if (contentView != null && contentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            // Pins the current pixel height and clears the weight, so the LinearLayout stops
            // resizing this view. This is skipped when there is no content view or its parent is
            // not a LinearLayout.
            params.height = contentView.getHeight();
            params.weight = 0.0F;
            contentView.requestLayout();
        }
    }

    private void unlockContentHeightDelayed() {
        editText.postDelayed(() -> {
            if (contentView != null && contentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) contentView.getLayoutParams()).weight = 1.0F;
                contentView.requestLayout();
            }
        }, 200L);
    }
}
