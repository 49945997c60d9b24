/*
 * Finds the activity's five annotated view fields by id in a root view, assigns them, and clears
 * them again on unbind. The one-argument constructor uses the window's decor view as that root.
 * The description strings name the field in the error raised when a view is missing or of another
 * type.
 */
package com.dorvadex.news.main.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvadex.news.R;
import com.dorvadex.news.main.search.views.SearchView;
import com.dorvadex.news.refresh.PullToRefreshLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    // Kept so unbind knows which activity's fields to clear.
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.hotWordListView = Utils.findRequiredViewAsType(source, R.id.search_hot_lv, "field 'hotWordListView'", ListView.class);
    target.hotSearchLl = Utils.findRequiredViewAsType(source, R.id.hot_search_ll, "field 'hotSearchLl'", LinearLayout.class);
    target.searchArticlesListView = Utils.findRequiredViewAsType(source, R.id.search_artivles_lv, "field 'searchArticlesListView'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_search_article_prl, "field 'refreshLayout'", PullToRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind fails here instead of
    // clearing a stale reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.hotWordListView = null;
    target.hotSearchLl = null;
    target.searchArticlesListView = null;
    target.refreshLayout = null;
  }
}
