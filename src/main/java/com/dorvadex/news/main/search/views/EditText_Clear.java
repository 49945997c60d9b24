/*
 * An edit field that shows a search icon on its left and shows a clear icon on its right only
 * while it has focus and holds text. Lifting a finger over that right icon empties the text. Each
 * constructor loads both drawables. onTextChanged and onFocusChanged both rebuild the compound
 * drawables through setClearIconVisible. onTouchEvent treats a non-null right drawable slot as the
 * sign that the tap zone is live.
 */
package com.dorvadex.news.main.search.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorvadex.news.R;

/**
 * 输入框具有删除功能
 */

public class EditText_Clear extends AppCompatEditText {
    /**
     * Its bounds are set by setCompoundDrawablesWithIntrinsicBounds when it is shown, so its width
     * is valid in onTouchEvent whenever the right slot holds it.
     */
    private Drawable clearIcon;
    private Drawable searchIcon;

    public EditText_Clear(Context context) {
        super(context);
        initIcons();
    }

    public EditText_Clear(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIcons();
    }

    public EditText_Clear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIcons();
    }

    private void initIcons() {
        clearIcon = getResources().getDrawable(R.mipmap.ic_search_clear);
        searchIcon = getResources().getDrawable(R.mipmap.ic_search);
        setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Requiring focus keeps the icon hidden when text is set in code while another view is
        // focused.
        setClearIconVisible(hasFocus() && text.length() > 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus always hides the icon; gaining focus shows it only if text is already
        // present.
        setClearIconVisible(focused && length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        // The search icon is passed every time, because this call replaces all four drawables.
        setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, visible ? clearIcon : null, null);
    }

    /**
     * Clears the text when a finger lifts inside the shown icon's strip at the right edge. For
     * example, width 600, paddingRight 20 and an icon 40 wide give a tap zone of x from 540 to 580.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right slot in the left, top, right, bottom array. Null means the icon is
        // hidden, so taps there do nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            if (event.getX() <= (getWidth() - getPaddingRight()) &&
                    event.getX() >= (getWidth() - getPaddingRight() - clearIcon.getBounds().width())) {
                setText("");
            }
        }

        // The event still goes to the superclass, so cursor placement and focus handling keep
        // working after a clear.
        return super.onTouchEvent(event);
    }
}
