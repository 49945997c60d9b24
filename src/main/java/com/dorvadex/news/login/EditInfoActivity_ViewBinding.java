/*
 * Connects EditInfoActivity's five annotated view fields to the inflated layout and routes their
 * clicks to its onClick. The constructor finds each view by id under the source root, casts it to
 * the field's type and stores it on the activity. It also keeps its own reference to each view so
 * that unbind can later detach the click listener. unbind clears both sides and may run only once.
 */
package com.dorvadex.news.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvadex.news.R;
import com.dorvadex.news.views.CircleImageView;

public class EditInfoActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity being bound; unbind sets it to null, which is how a second unbind call is
     * detected.
     */
    private EditInfoActivity target;

    /**
     * These views are kept only so that unbind can remove the click listeners installed on them.
     */
    private View editBackView;
    private View avatarView;
    private View nickNameView;
    private View doneView;
    private View skipView;

    @UiThread
    public EditInfoActivity_ViewBinding(EditInfoActivity target) {
        // With no explicit root, views are searched under the window's decor view, so the content
        // view must already be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditInfoActivity_ViewBinding(final EditInfoActivity target, View source) {
        this.target = target;
        // findRequiredView throws when the id is missing from the layout and uses this description
        // in its message; castView throws likewise when the view is not an ImageView.
        View editBackIvView = Utils.findRequiredView(source, R.id.editinfo_back_iv, "field 'editBackIv' and method 'onClick'");
        target.editBackIv = Utils.castView(editBackIvView, R.id.editinfo_back_iv, "field 'editBackIv'", ImageView.class);
        this.editBackView = editBackIvView;
        // DebouncingOnClickListener drops further clicks on any debounced view until the main
        // thread next runs its queue, then forwards each accepted click to the activity's shared
        // onClick.
        editBackIvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View userAvatarCivView = Utils.findRequiredView(source, R.id.edit_user_avatar_civ, "field 'userAvatarCiv' and method 'onClick'");
        target.userAvatarCiv = Utils.castView(userAvatarCivView, R.id.edit_user_avatar_civ, "field 'userAvatarCiv'", CircleImageView.class);
        this.avatarView = userAvatarCivView;
        userAvatarCivView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View nickNameEtView = Utils.findRequiredView(source, R.id.edit_username_et, "field 'nickNameEt' and method 'onClick'");
        target.nickNameEt = Utils.castView(nickNameEtView, R.id.edit_username_et, "field 'nickNameEt'", EditText.class);
        this.nickNameView = nickNameEtView;
        // The nickname field gets a click listener too, although onClick has no case for it.
        nickNameEtView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View doneBtnView = Utils.findRequiredView(source, R.id.edit_done_btn, "field 'doneBtn' and method 'onClick'");
        target.doneBtn = Utils.castView(doneBtnView, R.id.edit_done_btn, "field 'doneBtn'", Button.class);
        this.doneView = doneBtnView;
        doneBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View skipBtnView = Utils.findRequiredView(source, R.id.edit_skip_btn, "field 'skipBtn' and method 'onClick'");
        target.skipBtn = Utils.castView(skipBtnView, R.id.edit_skip_btn, "field 'skipBtn'", Button.class);
        this.skipView = skipBtnView;
        skipBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        EditInfoActivity target = this.target;
        // A second unbind finds the target already null and fails at once instead of clearing
        // everything twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.editBackIv = null;
        target.userAvatarCiv = null;
        target.nickNameEt = null;
        target.doneBtn = null;
        target.skipBtn = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the released activity.
        this.editBackView.setOnClickListener(null);
        this.editBackView = null;
        this.avatarView.setOnClickListener(null);
        this.avatarView = null;
        this.nickNameView.setOnClickListener(null);
        this.nickNameView = null;
        this.doneView.setOnClickListener(null);
        this.doneView = null;
        this.skipView.setOnClickListener(null);
        this.skipView = null;
    }
}
