/*
 * Lists an article's comments one page at a time in a PullToRefreshLayout and hosts
 * EmotionMainFragment as the input bar for replies. Tapping a comment opens a popup to reply or
 * delete. Choosing reply stores the tapped comment in replyComment, so postComment adds its
 * replyToId. Every successful post or delete goes through onCommentsChanged, which sets the result
 * code for ArticleDetailActivity and reloads from page 1.
 */
package com.dorvadex.news.main.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseActivity;
import com.dorvadex.news.http.RetrofitClient;
import com.dorvadex.news.http.RxSchedulers;
import com.dorvadex.news.http.util.BaseObserver;
import com.dorvadex.news.http.util.HttpResultfunc;
import com.dorvadex.news.main.comment.EmotionMainFragment;
import com.dorvadex.news.model.CommentModel;
import com.dorvadex.news.model.MyCommentsModel;
import com.dorvadex.news.refresh.PullToRefreshLayout;
import com.dorvadex.news.refresh.RefreshListener;
import com.dorvadex.news.refresh.view.NormalFooterView;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.views.CommDialog;
import com.dorvadex.news.views.DividerItemDecoration;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章的全部评论：分页加载，点击评论可回复或删除自己的评论；评论有变动时以 RESULT_COMMENT_CHANGED 返回
 */
public class CommentListActivity extends BaseActivity {
    private PullToRefreshLayout refreshLayout;
    private FrameLayout emotionFl;
    private CommentRecyclerAdapter commentAdapter;
    private EmotionMainFragment emotionFragment;
    private PopupWindow popupWindow;
    /**
     * The same list object is handed to the adapter, and it is cleared and refilled in place.
     */
    private List<CommentModel> comments = new ArrayList<>();
    // 回复的评论
    private CommentModel replyComment;

    private long articleId;
    /**
     * Total reported by the server. Load more stops once the comments list reaches it.
     */
    private int totalCount = 0;
    /**
     * Next page to request. It is reset to 1 to reload and incremented after each successful page.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        setKeyboardAutoHide(false);
        // Defaults to 0 when the intent carries no article id.
        articleId = getIntent().getLongExtra(ArticleDetailActivity.EXTRA_ARTICLE_ID, 0L);
        refreshLayout = findViewById(R.id.activity_comment_list_pla);
        emotionFl = findViewById(R.id.fl_emotionview_main);
        findViewById(R.id.comm_top_back_iv).setOnClickListener(v -> onBackPressed());

        RecyclerView contentRv = findViewById(R.id.activity_comment_list_rv);
        commentAdapter = new CommentRecyclerAdapter(comments);
        commentAdapter.setOnCommentClickListener(this::showCommentPopup);
        contentRv.setLayoutManager(new LinearLayoutManager(this));
        contentRv.addItemDecoration(new DividerItemDecoration());
        contentRv.setAdapter(commentAdapter);

        // Shared by state view 2 (no comments) and state view 3 (load failed), so tapping either
        // one reloads from the first page.
        View.OnClickListener retry = v -> {
            refreshLayout.resetView();
            currentPage = 1;
            loadComments();
        };
        refreshLayout.getStateView(2).findViewById(R.id.refresh_error_root_rl).setOnClickListener(retry);
        refreshLayout.getStateView(3).findViewById(R.id.refresh_error_root_rl).setOnClickListener(retry);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                loadComments();
            }

            @Override
            public void onLoadMore() {
                // Example with pageSize 10 and totalCount 25: pages 1 to 3 bring the list to 10,
                // 20 and 25 comments. The next pull finds 25 is not below 25, so it marks the
                // footer as all loaded without making a request.
                if (comments.size() < totalCount) {
                    loadComments();
                } else {
                    ((NormalFooterView) refreshLayout.getFooterView()).setAllLoaded(true);
                    refreshLayout.finishLoadMore();
                }
            }
        });

        emotionFragment = new EmotionMainFragment();
        emotionFragment.setEmotionSelectListener(content -> {
            emotionFl.setVisibility(View.GONE);
            emotionFragment.getEmotionKeyboard().hideEmotionLayout();
            postComment(content);
        });
        // Both the content view and the back listener must be set before the transaction below
        // runs the fragment's onCreateView, which reads them.
        emotionFragment.bindToContentView(refreshLayout);
        // A back press in the input field closes the emoji panel and the keyboard and hides the
        // input bar.
        emotionFragment.setBackPressListener(() -> {
            emotionFragment.getEmotionKeyboard().hideEmotionLayout();
            emotionFragment.getEmotionKeyboard().setSoftInputShown(false);
            emotionFl.setVisibility(View.GONE);
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_emotionview_main, emotionFragment).commit();

        refreshLayout.resetView();
        loadComments();
    }

    private void loadComments() {
        RetrofitClient.getInstance().createApiService().getArticleComments(articleId, String.valueOf(currentPage), String.valueOf(pageSize))
                .compose(RxSchedulers.applyIoMain())
                .map(new HttpResultfunc<>())
                .subscribe(new BaseObserver<MyCommentsModel>() {
                    @Override
                    public void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MyCommentsModel model) {
                        // Page 1 replaces the list, so a refresh or reload drops old entries;
                        // later pages append.
                        if (currentPage == 1) {
                            refreshLayout.finishRefresh();
                            comments.clear();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        currentPage++;
                        totalCount = model.getTotalCount();
                        comments.addAll(model.getList());
                        commentAdapter.setComments(comments);
                        // Shows state view 2 when the article has no comments, otherwise the list.
                        refreshLayout.showView(comments.isEmpty() ? 2 : 0);
                    }

                    @Override
                    protected void showToast(String error) {
                        super.showToast(error);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (comments.isEmpty()) {
                            refreshLayout.showView(3);
                        }
                    }
                });
    }

    /**
     * 评论有变动：重新加载第一页，返回文章页时让它刷新评论数
     */
    private void onCommentsChanged() {
        // Marks the result for ArticleDetailActivity and reloads page 1, so new or removed
        // comments appear.
        setResult(ArticleDetailActivity.RESULT_COMMENT_CHANGED);
        currentPage = 1;
        loadComments();
    }

    private void postComment(String content) {
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("memberId", UserManager.getInstance().getUser().getId());
        parmas.put("content", content);
        // Present only when the reply button has set a draft; otherwise a top-level comment is
        // sent.
        if (replyComment != null) {
            parmas.put("replyToId", replyComment.getReplyToId());
        }
        RetrofitClient.getInstance().createApiService().postComment(articleId, parmas).compose(RxSchedulers.applyIoMain()).map(new HttpResultfunc<>()).subscribe(new BaseObserver<Long>() {
            @Override
            public void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Long commentId) {
                onCommentsChanged();
            }

            // A success that carries no data also counts as a change.
            @Override
            protected void onNullError() {
                onCommentsChanged();
            }
        });
    }

    private void deleteComment(long commentId) {
        RetrofitClient.getInstance().createApiService().deleteComment(commentId).compose(RxSchedulers.applyIoMain()).map(new HttpResultfunc<>()).subscribe(new BaseObserver<Object>() {
            @Override
            public void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                onCommentsChanged();
            }

            @Override
            protected void onNullError() {
                onCommentsChanged();
            }
        });
    }

    /**
     * 回复或删除（只对自己的评论显示删除）；model 是点击评论时生成的回复草稿
     */
    private void showCommentPopup(CommentModel model) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_comment_popupwindow, null);
        View deleteBtn = contentView.findViewById(R.id.btn_delete);
        // The delete button stays visible only when the draft's memberId equals its replyToId.
        if (model.getMemberId() != model.getReplyToId()) {
            deleteBtn.setVisibility(View.GONE);
        }
        // Hides the input bar so that the popup is the only thing at the bottom.
        emotionFl.setVisibility(View.GONE);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.setFocusable(true);
        // A background drawable lets outside touches dismiss the focusable popup.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black_translucent50));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        deleteBtn.setOnClickListener(v -> {
            popupWindow.dismiss();
            confirmDeleteComment(model.getId());
        });
        contentView.findViewById(R.id.btn_reply).setOnClickListener(v -> {
            popupWindow.dismiss();
            // Kept for postComment. The hint names the author of the tapped comment.
            replyComment = model;
            emotionFl.setVisibility(View.VISIBLE);
            emotionFragment.getEditText().setHint("回复 " + model.getReplyToNickName() + ":");
            emotionFragment.getEmotionKeyboard().openSoftInput();
        });
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(v -> popupWindow.dismiss());
    }

    private void confirmDeleteComment(long commentId) {
        CommDialog deleteDialog = new CommDialog(this, "删除此条评论?", "", false);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
        deleteDialog.hideMessage();
        deleteDialog.bindOutsideDismiss();
        deleteDialog.setLeftButtonText("取消");
        deleteDialog.setRightButtonText("删除");
        deleteDialog.setLeftButtonPrimary(false);
        deleteDialog.setRightButtonPrimary(true);
        // The right button closes the dialog and then deletes; the left button only cancels.
        deleteDialog.setRightButtonListener((dialog, which) -> {
            dialog.cancel();
            deleteComment(commentId);
        });
        deleteDialog.setLeftButtonListener((dialog, which) -> dialog.cancel());
    }
}
