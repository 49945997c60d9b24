/*
 * Shows a two-button dialog built from the dialog_readcode layout, which has to provide every
 * comm_dialog_* and comm_* id looked up here. The constructors only record the title, the message,
 * a custom layout id and the left-button flag. onCreate inflates and wires the views and then
 * applies those values, so the view setters belong after show(). A tap on either button reaches
 * onClick, which forwards it to that button's listener or dismisses. Back presses are swallowed by
 * default, and both listeners are released when the window detaches.
 */
package com.dorvadex.news.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvadex.news.R;
import com.dorvadex.news.util.click.DensityUtil;
import com.dorvadex.news.util.click.ViewUtils;

@SuppressLint("InflateParams")
public class ReadCodeDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String message;
    /**
     * Applied only in onCreate; setLeftButtonHidden is the way to change it on a visible dialog.
     */
    private boolean leftButtonHidden = false;
    private boolean messageIsHtml = false;
    private Context context;

    /**
     * Defaults give the right button the comm_bg_btn look and the left button the comm_bg_btn4
     * look when onCreate applies them.
     */
    private boolean leftButtonPrimary = false;
    private boolean rightButtonPrimary = true;
    /**
     * Any nonzero id is inflated into comm_custom_layout_container; 0 skips the custom view.
     */
    private int customLayoutId = 0;
    /**
     * While true, onKeyDown eats KEYCODE_BACK, so back cannot cancel the dialog.
     */
    private boolean backKeyBlocked = true;
    /**
     * A null listener makes its button dismiss the dialog; both are set back to null on detach.
     */
    private DialogInterface.OnClickListener rightListener;
    private DialogInterface.OnClickListener leftListener;

    /**
     * Non-null only after onCreate, and only when customLayoutId was nonzero.
     */
    private View customView;
    private FrameLayout rootView;
    private TextView titleView;
    private TextView messageView;
    private Button rightButton;
    private Button leftButton;

    /**
     * Touches no view, so it can be called before show(); the next key press sees the new value.
     */
    public void setBackKeyBlocked(boolean backKeyBlocked) {
        this.backKeyBlocked = backKeyBlocked;
    }

    public void setRightButtonListener(DialogInterface.OnClickListener rightListener) {
        this.rightListener = rightListener;
    }

    public void setLeftButtonListener(DialogInterface.OnClickListener leftListener) {
        this.leftListener = leftListener;
    }

    private View contentView;

    public ReadCodeDialog(Context context, String title, int customLayoutId, boolean leftButtonHidden) {
        // Passing true makes the dialog cancelable, and no cancel listener is attached. Without a
        // message, the layout's own message text remains.
        super(context, true, (DialogInterface.OnCancelListener) null);
        this.title = title;
        this.customLayoutId = customLayoutId;
        this.leftButtonHidden = leftButtonHidden;
        this.context = context;
    }

    public ReadCodeDialog(Context context, String title, String message, int customLayoutId, boolean leftButtonHidden) {
        super(context, true, (DialogInterface.OnCancelListener) null);
        this.title = title;
        this.message = message;
        this.customLayoutId = customLayoutId;
        this.leftButtonHidden = leftButtonHidden;
        this.context = context;
    }

    /**
     * customLayoutId stays 0 in this form, so the custom container is left empty.
     */
    public ReadCodeDialog(Context context, String title, String message, boolean leftButtonHidden) {
        super(context, true, (DialogInterface.OnCancelListener) null);
        this.title = title;
        this.message = message;
        this.leftButtonHidden = leftButtonHidden;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed before setContentView, since window features are rejected once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The soft keyboard starts hidden, and the window pans rather than resizes when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // A transparent window background means only the inflated layout's own drawables are
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a null parent, the root's layout_ attributes are not applied; updateWindowSize sets
        // the window dimensions instead.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_readcode, null);
        setContentView(contentView);

        // This listener is a no-op for the root id, because onClick handles only the two button
        // ids; bindOutsideDismiss swaps it for a dismissing one.
        findViewById(R.id.comm_dialog_root).setOnClickListener(this);

        rootView = findViewById(R.id.comm_dialog_root);
        titleView = findViewById(R.id.comm_dialog_title);
        messageView = findViewById(R.id.comm_dialog_message);

        // Makes overflowing message text scroll within the TextView.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The custom view is added with the FrameLayout's default params, because it was inflated
        // without a parent.
        if (customLayoutId != 0) {
            customView = LayoutInflater.from(getContext()).inflate(customLayoutId, null);
            FrameLayout custom = findViewById(R.id.comm_custom_layout_container);
            custom.addView(customView);
        }

        // Keeps the layout's title text when the given title is null or empty.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // null keeps the layout's message text; "" blanks it.
        if (message != null) {
            if (messageIsHtml) {
                messageView.setText(Html.fromHtml(message));
            } else {
                messageView.setText(message);
            }
        }

        rightButton = findViewById(R.id.comm_dialog_right_btn);
        rightButton.setOnClickListener(this);
        leftButton = findViewById(R.id.comm_dialog_left_btn);
        leftButton.setOnClickListener(this);

        // The divider goes with the left button, leaving only the right button in the row.
        if (leftButtonHidden) {
            leftButton.setVisibility(View.GONE);
            findViewById(R.id.comm_divider_view).setVisibility(View.GONE);
        }

        updateWindowSize();  //设置Dialog的宽、高

        // Runs after the buttons are bound, restyling them from the stored flags.
        setLeftButtonPrimary(leftButtonPrimary);
        setRightButtonPrimary(rightButtonPrimary);
    }

    public FrameLayout getCustomLayoutContainer() {
        return findViewById(R.id.comm_custom_layout_container);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void showTitle() {
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole comm_buttons_layout row, regardless of each button's own visibility.
     */
    public void hideButtons() {
        findViewById(R.id.comm_buttons_layout).setVisibility(View.GONE);
    }

    public void showButtons() {
        findViewById(R.id.comm_buttons_layout).setVisibility(View.VISIBLE);
    }

    public void setTitlePadding(int left, int top, int right, int bottom) {
        titleView.setPadding(left, top, right, bottom);
    }

    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    public void bindOutsideDismiss() {
        // Overrides the root listener from onCreate. A tap dismisses unless
        // ViewUtils.isFastClick() returns true. rootView is only assigned in onCreate.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.isFastClick()) {
                    return;
                }

                dismiss();
            }
        });
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public String getRightButtonText() {
        return rightButton.getText().toString();
    }

    /**
     * Skips quietly when called before onCreate has bound the button; the other text setters have
     * no such check.
     */
    public void setLeftButtonText(String text) {
        if (leftButton == null) {
            return;
        }

        leftButton.setText(text);
    }

    public String getLeftButtonText() {
        return leftButton.getText().toString();
    }

    public Button getLeftButton() {
        return leftButton;
    }

    /**
     * All four drawable slots are set at once, so a top icon clears a bottom one and vice versa; 0
     * removes the icon.
     */
    public void setMessageTopIcon(int resId) {
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }


    public void setMessageBottomIcon(int resId) {
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, resId);
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    /**
     * Changes the visible views immediately, keeping the divider in step with the left button.
     */
    public void setLeftButtonHidden(boolean leftButtonHidden) {
        this.leftButtonHidden = leftButtonHidden;
        leftButton.setVisibility(leftButtonHidden ? View.GONE : View.VISIBLE);
        findViewById(R.id.comm_divider_view).setVisibility(leftButtonHidden ? View.GONE : View.VISIBLE);
    }

    public View getCustomView() {
        return customView;
    }

    private void updateWindowSize() {
        // Copies the existing window attributes first so that only width, height and gravity
        // change.
        WindowManager.LayoutParams ps = new WindowManager.LayoutParams();
        ps.copyFrom(getWindow().getAttributes());
        // Width is 90% of one screen dimension, truncated toward zero: screen height in landscape,
        // screen width in portrait. A reported 720 gives (int)(0.9*720) = 648 pixels.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ps.width = (int) (0.9 * DensityUtil.getScreenHeight(context));
        } else {
            ps.width = (int) (0.9 * DensityUtil.getScreenWidth(context));
        }
        ps.height = ViewGroup.LayoutParams.MATCH_PARENT;
        ps.gravity = Gravity.CENTER;
        getWindow().setAttributes(ps);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Neither button closes the dialog by itself when a listener is present; that listener has
        // to call dismiss. The 1 and 0 here are not the DialogInterface.BUTTON_* values. Taps from
        // other views fall through unhandled.
        if (id == R.id.comm_dialog_right_btn) {
            if (rightListener != null) {
                // 右键回调 which = 1
                rightListener.onClick(ReadCodeDialog.this, 1);
            } else {
                dismiss();
            }

        } else if (id == R.id.comm_dialog_left_btn){
            if (leftListener != null) {
                // 左键回调 which = 0
                leftListener.onClick(ReadCodeDialog.this, 0);
            } else {
                dismiss();
            }

        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After detach, a re-shown dialog has no listeners, so both buttons just dismiss until new
        // ones are set.
        rightListener = null;
        leftListener = null;
    }

    private void applyTheme() {
        messageView.setTextColor(context.getResources().getColor(R.color.te_text_section_1));
        titleView.setTextColor(context.getResources().getColor(R.color.te_text_segment_1));
        contentView.findViewById(R.id.comm_dialog_line3)
                .setBackgroundColor(context.getResources().getColor(R.color.button_text_normal_3));

        rightButton.setTextColor(context.getResources().getColor(R.color.button_text_normal_1));
        rightButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.comm_bg_btn));
        leftButton.setTextColor(context.getResources().getColor(R.color.te_text_segment_1));
        leftButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.comm_bg_btn4));
    }

    /**
     * Primary uses button_text_normal_1 with comm_bg_btn, and secondary uses button_bg_normal_1
     * with comm_bg_btn4; the flag is recorded after restyling.
     */
    public void setLeftButtonPrimary(boolean isPrimary) {
        if (isPrimary) {
            leftButton.setTextColor(context.getResources().getColor(R.color.button_text_normal_1));
            ViewUtils.setBackgroundCompat(leftButton, context.getResources().getDrawable(R.drawable.comm_bg_btn));
        } else {
            leftButton.setTextColor(context.getResources().getColor(R.color.button_bg_normal_1));
            ViewUtils.setBackgroundCompat(leftButton, context.getResources().getDrawable(R.drawable.comm_bg_btn4));
        }
        leftButtonPrimary = isPrimary;
    }

    public void setRightButtonPrimary(boolean isPrimary) {
        if (isPrimary) {
            rightButton.setTextColor(context.getResources().getColor(R.color.button_text_normal_1));
            ViewUtils.setBackgroundCompat(rightButton, context.getResources().getDrawable(R.drawable.comm_bg_btn));
        } else {
            rightButton.setTextColor(context.getResources().getColor(R.color.button_bg_normal_1));
            ViewUtils.setBackgroundCompat(rightButton, context.getResources().getDrawable(R.drawable.comm_bg_btn4));
        }
        rightButtonPrimary = isPrimary;
    }

    /**
     * Restyles the right button without touching rightButtonPrimary.
     */
    public void setRightButtonLoginStyle() {
        rightButton.setTextColor(context.getResources().getColor(R.color.btn_blue));
        ViewUtils.setBackgroundCompat(rightButton, context.getResources().getDrawable(R.drawable.login_bg_btn));
    }

    public void setLeftButtonEnabled(boolean enable) {
        leftButton.setEnabled(enable);
    }

    /**
     * Replaces only the background, overriding any earlier style; enabling always returns to
     * comm_bg_btn, and the text colour is left as it was.
     */
    public void setRightButtonEnabled(boolean enable) {
        rightButton.setEnabled(enable);

        if (enable) {
            rightButton.setBackgroundResource(R.drawable.comm_bg_btn);
        } else {
            rightButton.setBackgroundResource(R.drawable.comm_bg_btn_disabled);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Only back is consumed while blocked; all other keys, and back once unblocked, go to
        // Dialog's default handling.
        if (backKeyBlocked) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
