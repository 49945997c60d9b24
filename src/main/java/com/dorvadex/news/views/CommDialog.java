/*
 * Builds and runs a two-button alert dialog from the comm_dialog_alert layout. The constructors
 * only store the title, the message, an optional custom layout id and whether the left button is
 * hidden. onCreate then inflates the layout, binds the views and applies that stored state, so the
 * view setters rely on fields that exist only after show(). Button taps go through onClick, which
 * passes the dialog and a which value to the matching listener, or dismisses when no listener is
 * set. Listeners are dropped when the window detaches, and the back key is swallowed unless
 * setBackKeyBlocked(false) is called.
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

/**
 * 通用对话框
 */
@SuppressLint("InflateParams")
public class CommDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String message;
    /**
     * Read once in onCreate; a later change has to go through setLeftButtonHidden, which also
     * updates the views.
     */
    private boolean leftButtonHidden = false;
    private boolean messageIsHtml = false;
    private Context context;

    /**
     * Both style flags are re-applied at the end of onCreate; true gives the comm_bg_btn look and
     * false the comm_bg_btn4 look.
     */
    private boolean leftButtonPrimary = false;
    private boolean rightButtonPrimary = true;
    /**
     * 0 means no custom layout; any other id is inflated into comm_custom_layout_container during
     * onCreate.
     */
    private int customLayoutId = 0;
    /**
     * Defaults to true, so onKeyDown consumes the back key and the dialog cannot be closed that
     * way, even though it is built cancelable.
     */
    private boolean backKeyBlocked = true;
    /**
     * Both listeners are optional: a null listener makes its button simply dismiss. Both are
     * cleared in onDetachedFromWindow.
     */
    private DialogInterface.OnClickListener rightListener;
    private DialogInterface.OnClickListener leftListener;

    /**
     * Stays null unless a nonzero customLayoutId was given.
     */
    private View customView;
    private FrameLayout rootView;
    private TextView titleView;
    private TextView messageView;
    private Button rightButton;
    private Button leftButton;

    /**
     * 是否拦截返回键
     */
    public void setBackKeyBlocked(boolean backKeyBlocked) {
        this.backKeyBlocked = backKeyBlocked;
    }

    /**
     * 右键监听
     */
    public void setRightButtonListener(DialogInterface.OnClickListener rightListener) {
        this.rightListener = rightListener;
    }

    /**
     * 左键监听
     */
    public void setLeftButtonListener(DialogInterface.OnClickListener leftListener) {
        this.leftListener = leftListener;
    }

    private View contentView; // 内容View

    public CommDialog(Context context, String title, int customLayoutId, boolean leftButtonHidden) {
        // Cancelable, with no cancel listener; message stays null, so onCreate leaves the layout's
        // own message text in place.
        super(context, true, (DialogInterface.OnCancelListener) null);
        this.title = title;
        this.customLayoutId = customLayoutId;
        this.leftButtonHidden = leftButtonHidden;
        this.context = context;
    }

    public CommDialog(Context context, String title, String message, int customLayoutId, boolean leftButtonHidden) {
        super(context, true, (DialogInterface.OnCancelListener) null);
        this.title = title;
        this.message = message;
        this.customLayoutId = customLayoutId;
        this.leftButtonHidden = leftButtonHidden;
        this.context = context;
    }

    /**
     * customLayoutId keeps its default 0 here, so no custom view is inflated.
     */
    public CommDialog(Context context, String title, String message, boolean leftButtonHidden) {
        super(context, true, (DialogInterface.OnCancelListener) null);
        this.title = title;
        this.message = message;
        this.leftButtonHidden = leftButtonHidden;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 键盘不遮挡布局内容
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // 设置对话框弹出和结束的动画
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // 去掉Dialog内容之外的背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with a null parent, so the root's layout_ attributes are ignored; the window
        // size is set explicitly by updateWindowSize instead.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.comm_dialog_alert, null);
        setContentView(contentView);

        // onClick has no branch for the root id, so taps on the backdrop do nothing until
        // bindOutsideDismiss replaces this listener.
        findViewById(R.id.comm_dialog_root).setOnClickListener(this);

        rootView = findViewById(R.id.comm_dialog_root);
        titleView = findViewById(R.id.comm_dialog_title);
        messageView = findViewById(R.id.comm_dialog_message);

        // Lets a long message scroll inside its TextView rather than making the text run past it.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (customLayoutId != 0) {
            // Inflated without a parent and then added with the container's default params, so the
            // custom layout's own root layout_ attributes do not apply.
            customView = LayoutInflater.from(getContext()).inflate(customLayoutId, null);
            FrameLayout custom = findViewById(R.id.comm_custom_layout_container);
            custom.addView(customView);
        }

        // A null or empty title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // A null message leaves the layout text alone, while an empty string clears it.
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

        // The divider is hidden together with the left button, so the right button stands alone.
        if (leftButtonHidden) {
            leftButton.setVisibility(View.GONE);
            findViewById(R.id.comm_divider_view).setVisibility(View.GONE);
        }

        updateWindowSize();  //设置Dialog的宽、高

        // Applies the stored style flags now that the buttons exist; with the defaults, the right
        // button gets the primary look and the left one the secondary look.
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
     * Hides the whole comm_buttons_layout row, independently of each button's own visibility.
     */
    public void hideButtons() {
        findViewById(R.id.comm_buttons_layout).setVisibility(View.GONE);
    }

    public void showButtons() {
        findViewById(R.id.comm_buttons_layout).setVisibility(View.VISIBLE);
    }

    /**
     * 设置title的padding
     */
    public void setTitlePadding(int left, int top, int right, int bottom) {
        titleView.setPadding(left, top, right, bottom);
    }

    /**
     * 隐藏消息内容
     */
    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    /**
     * 外面点击dismiss
     */
    public void bindOutsideDismiss() {
        // Replaces the root listener set in onCreate with one that dismisses. A tap is dropped
        // whenever ViewUtils.isFastClick() returns true. rootView is null until onCreate, so this
        // must be called after show().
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

    /**
     * 右键文本
     */
    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public String getRightButtonText() {
        return rightButton.getText().toString();
    }

    /**
     * 左键文本
     */
    public void setLeftButtonText(String text) {
        // Returns quietly before onCreate has found the button, unlike the other text setters,
        // which would hit a null field.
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
     * 消息顶部icon
     */
    public void setMessageTopIcon(int resId) {
        // Sets all four compound drawables, so a top icon removes any bottom icon set earlier, and
        // the reverse; passing 0 removes the icon.
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    /**
     * 消息底部icon
     */
    public void setMessageBottomIcon(int resId) {
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, resId);
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    /**
     * 左键是否隐藏
     */
    public void setLeftButtonHidden(boolean leftButtonHidden) {
        // Unlike the constructor flag, this updates the visible views at once, hiding or showing
        // the divider with the button.
        this.leftButtonHidden = leftButtonHidden;
        leftButton.setVisibility(leftButtonHidden ? View.GONE : View.VISIBLE);
        findViewById(R.id.comm_divider_view).setVisibility(leftButtonHidden ? View.GONE : View.VISIBLE);
    }

    /**
     * 自定义布局View
     */
    public View getCustomView() {
        return customView;
    }

    /**
     * 更新Dialog窗口尺寸
     */
    private void updateWindowSize() {
        WindowManager.LayoutParams ps = new WindowManager.LayoutParams();
        // Starts from a copy of the current window attributes so that other settings survive; only
        // width, height and gravity are overridden.
        ps.copyFrom(getWindow().getAttributes());
        // Width is 90% of one screen dimension, truncated: landscape uses
        // DensityUtil.getScreenHeight and portrait uses getScreenWidth. A reported 1080 gives
        // (int)(0.9*1080) = 972 pixels.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            ps.width = (int) (0.9 * DensityUtil.getScreenHeight(context));
        } else {
            // 竖屏
            ps.width = (int) (0.9 * DensityUtil.getScreenWidth(context));
        }
        // The window spans the full height and is centred by gravity.
        ps.height = ViewGroup.LayoutParams.MATCH_PARENT;
        ps.gravity = Gravity.CENTER;
        getWindow().setAttributes(ps);
    }

    @Override
    public void onClick(View v) {
        // The which values 1 and 0 are this class's own, not the DialogInterface.BUTTON_*
        // constants. When a listener is set, the dialog stays open unless that listener dismisses
        // it. Any other id, including the root, is ignored.
        int id = v.getId();
        if (id == R.id.comm_dialog_right_btn) {
            if (rightListener != null) {
                // 右键回调 which = 1
                rightListener.onClick(CommDialog.this, 1);
            } else {
                dismiss();
            }

        } else if (id == R.id.comm_dialog_left_btn){
            if (leftListener != null) {
                // 左键回调 which = 0
                leftListener.onClick(CommDialog.this, 0);
            } else {
                dismiss();
            }

        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Once the window goes away, the dialog no longer holds what the listeners capture. If the
        // same dialog is shown again, both buttons fall back to a plain dismiss until new
        // listeners are set.
        rightListener = null;
        leftListener = null;
    }

    /**
     * 应用主题
     */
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
     * 左键主要样式
     */
    public void setLeftButtonPrimary(boolean isPrimary) {
        // Primary pairs button_text_normal_1 text with the comm_bg_btn background; secondary pairs
        // button_bg_normal_1 with comm_bg_btn4. The flag is stored after the views are restyled.
        if (isPrimary) {
            leftButton.setTextColor(context.getResources().getColor(R.color.button_text_normal_1));
            ViewUtils.setBackgroundCompat(leftButton, context.getResources().getDrawable(R.drawable.comm_bg_btn));
        } else {
            leftButton.setTextColor(context.getResources().getColor(R.color.button_bg_normal_1));
            ViewUtils.setBackgroundCompat(leftButton, context.getResources().getDrawable(R.drawable.comm_bg_btn4));
        }
        leftButtonPrimary = isPrimary;
    }

    /**
     * 右键主要样式
     */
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
     * 右键登录样式
     */
    public void setRightButtonLoginStyle() {
        // Changes only the look; rightButtonPrimary keeps its value.
        rightButton.setTextColor(context.getResources().getColor(R.color.btn_blue));
        ViewUtils.setBackgroundCompat(rightButton, context.getResources().getDrawable(R.drawable.login_bg_btn));
    }

    /**
     * 左键是否可点击
     */
    public void setLeftButtonEnabled(boolean enable) {
        leftButton.setEnabled(enable);
    }

    /**
     * 右键是否可点击
     */
    public void setRightButtonEnabled(boolean enable) {
        rightButton.setEnabled(enable);

        // Swaps only the background, which overrides any primary, secondary or login background.
        // Re-enabling always restores comm_bg_btn and leaves the text colour as it was.
        if (enable) {
            rightButton.setBackgroundResource(R.drawable.comm_bg_btn);
        } else {
            rightButton.setBackgroundResource(R.drawable.comm_bg_btn_disabled);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // While blocked, only the back key is consumed. Every other key, and back once unblocked,
        // goes to the default handling, which cancels the dialog because it was built cancelable.
        if (backKeyBlocked) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
