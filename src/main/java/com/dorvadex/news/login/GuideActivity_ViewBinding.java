/*
 * Binds GuideActivity's pager, indicator and start button from the layout and sends start-button
 * clicks to its onClick. Only the start button gets a listener, so it is the only view this class
 * keeps for unbind to detach.
 */
package com.dorvadex.news.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvadex.news.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;

    private View startBtnView;

    @UiThread
    public GuideActivity_ViewBinding(GuideActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GuideActivity_ViewBinding(final GuideActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is absent or the view has another type, and
        // names this field in the message.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.guide_vp, "field 'mViewPager'", ViewPager.class);
        View startBtnVIew = Utils.findRequiredView(source, R.id.guide_start_btn, "field 'startBtn' and method 'onClick'");
        target.startBtn = Utils.castView(startBtnVIew, R.id.guide_start_btn, "field 'startBtn'", Button.class);
        this.startBtnView = startBtnVIew;
        this.startBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.guide_magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GuideActivity target = this.target;
        // The target is cleared first, so a repeated unbind throws here rather than nulling the
        // fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mViewPager = null;
        target.startBtn = null;
        target.magicIndicator = null;

        // Removes the forwarding listener so the button no longer calls into the activity.
        this.startBtnView.setOnClickListener(null);
        this.startBtnView = null;
    }
}
