/*
 * Assigns AboutFragment's three annotated views from the given source view, failing if an id is
 * missing or has the wrong type, and unbind sets them back to null. There are no click bindings,
 * and a second unbind throws.
 */
package com.dorvadex.news.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvadex.news.R;
import com.dorvadex.news.refresh.PullToRefreshLayout;
import com.dorvadex.news.views.CommHtmlView;

public class AboutFragment_ViewBinding implements Unbinder {
    private AboutFragment target;

    @UiThread
    public AboutFragment_ViewBinding(AboutFragment target, View source) {
        this.target = target;

        target.aboutHtml = Utils.findRequiredViewAsType(source, R.id.about_html_view, "field 'aboutHtml'", CommHtmlView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_about_fragment, "field 'refreshLayout'", PullToRefreshLayout.class);
        target.errorRl = Utils.findRequiredViewAsType(source, R.id.refresh_error_root_rl, "field 'errorRl'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that the check above catches a repeated call.
        this.target = null;

        target.aboutHtml = null;
        target.refreshLayout = null;
        target.errorRl = null;
    }
}
