/*
 * Touch events reach trackPull from both onInterceptTouchEvent and onTouchEvent. Once a vertical
 * drag starts at the top or end of the visible view, it claims the gesture and grows the header or
 * footer through setOffset. The content and state views shift by the same amount. On release,
 * animateTo runs either to triggerHeight and then startLoading, or back to 0 and then onReset. The
 * fields refreshing, loadingMore and animator together make up isBusy, which blocks new pulls, and
 * notifying holds off close while the listener runs.
 */
package com.dorvadex.news.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvadex.news.R;
import com.dorvadex.news.refresh.view.NormalFooterView;
import com.dorvadex.news.refresh.view.NormalHeadView;
import com.dorvadex.news.refresh.view.RefreshFooter;
import com.dorvadex.news.refresh.view.RefreshHeader;
import com.dorvadex.news.util.click.DensityUtil;

/**
 * 下拉刷新、上拉加载更多的布局，包裹一个内容view（XML中的第一个子view）
 * Pulling down at the top of the content past the trigger height calls onRefresh, pulling up at
 * its end calls onLoadMore. The header and footer (NormalHeadView / NormalFooterView) grow with the
 * pull. The busy flag is set before the listener runs, so finishRefresh / finishLoadMore may be
 * called from inside it; they animate back and call onReset at the end of the animation.
 * showView switches between the content (0) and the loading (1), empty (2) and error (3) views.
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * Each STATE value indexes both STATE_LAYOUTS and stateViews. Slot 0 is never inflated,
     * because the content is the first XML child.
     */
    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;
    private static final int[] STATE_LAYOUTS = {0, R.layout.refresh_view_loading,
            R.layout.refresh_view_empty, R.layout.refresh_view_error};

    /**
     * With 2.5, a 450 px finger move gives an offset of 180 px.
     */
    private static final float DRAG_RATE = 2.5f; // 手指移动距离与头/尾高度之比
    private static final long ANIM_DURATION = 250;
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final RefreshHeader header;
    private final RefreshFooter footer;
    private final View[] stateViews = new View[4];
    /**
     * 60dp converted to pixels, for example 180 px at density 3. The pull offset is capped at
     * twice this value, so 360 px there.
     */
    private final int triggerHeight; // 触发刷新/加载的高度(px)
    /**
     * The smallest move the platform counts as a drag, so taps and small jitters still reach the
     * children.
     */
    private final int touchSlop;
    private View content;
    private RefreshListener listener;
    /**
     * Non-null while an animation runs, and isBusy treats that as busy.
     */
    private ValueAnimator animator;

    private boolean canRefresh = true;
    private boolean canLoadMore = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * True only during the onRefresh or onLoadMore call. While it is true, close does nothing.
     */
    private boolean notifying; // listener回调中
    private int state = STATE_CONTENT;
    private int pull = PULL_NONE;
    private float startX;
    /**
     * Reset to the point where a pull begins, so the offset is measured from there.
     */
    private float startY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header and footer are created here but added as children only in onFinishInflate,
        // once the XML children exist.
        header = new NormalHeadView(context);
        footer = new NormalFooterView(context);
        triggerHeight = DensityUtil.dp2px(context, 60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout needs at least one XML child, since content is used unchecked everywhere
        // afterwards.
        content = getChildAt(0);
        // Height 0 keeps the header invisible until setOffset grows it. Adding it after the
        // content draws it on top.
        addView(header.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        addView(footer.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public RefreshFooter getFooterView() {
        return footer;
    }

    /**
     * 结束刷新；不在刷新中时什么都不做
     */
    public void finishRefresh() {
        // Calling this twice, or when no refresh was started, does nothing.
        if (!refreshing) {
            return;
        }
        refreshing = false;
        close(PULL_DOWN);
    }

    /**
     * 结束加载更多；不在加载中时什么都不做
     */
    public void finishLoadMore() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        close(PULL_UP);
    }

    /**
     * 切换显示：0内容 1加载中 2空数据 3加载失败
     */
    public void showView(int state) {
        this.state = state;
        // The content is visible only in state 0. In every other state it is GONE.
        content.setVisibility(state == STATE_CONTENT ? VISIBLE : GONE);
        // Only the requested view is inflated, through getStateView; the others are hidden only if
        // they already exist. For example, showView(2) creates the empty view and nothing else.
        for (int i = STATE_LOADING; i <= STATE_ERROR; i++) {
            if (i == state) {
                getStateView(i).setVisibility(VISIBLE);
            } else if (stateViews[i] != null) {
                stateViews[i].setVisibility(GONE);
            }
        }
    }

    /**
     * 对应状态的view（0为内容view），首次使用时创建
     */
    public View getStateView(int state) {
        if (state == STATE_CONTENT) {
            return content;
        }
        if (stateViews[state] == null) {
            // The layout is inflated with this layout as parent but not attached, so it gets
            // FrameLayout parameters, and the addView below places it.
            View view = LayoutInflater.from(getContext()).inflate(STATE_LAYOUTS[state], this, false);
            // Starts GONE, so a bare getStateView call, as the pull check makes, creates the view
            // without showing it.
            view.setVisibility(GONE);
            // Right after the content, so the header and footer stay drawn above it.
            addView(view, indexOfChild(content) + 1);
            stateViews[state] = view;
        }
        return stateViews[state];
    }

    /**
     * 重试前显示加载中的view（不会回调listener）
     */
    public void resetView() {
        showView(STATE_LOADING);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true once a pull starts. The children then get a cancel, and the rest of the
        // gesture comes to onTouchEvent.
        return trackPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackPull(event);
        // Always true, so the gesture keeps arriving here even when no child took the down event.
        return true;
    }

    /**
     * 跟踪手势；一旦开始下拉/上拉（或忙碌时的滑动）返回true，由本布局处理后续事件
     */
    private boolean trackPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Returns false, so the children still receive the down event and taps work.
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                pull = PULL_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                if (pull == PULL_NONE) {
                    // The move must pass the slop and be more vertical than horizontal. For
                    // example, dx 30 and dy 20 are left to the children.
                    if (Math.abs(dy) < touchSlop || Math.abs(dy) < Math.abs(ev.getX() - startX)) {
                        return false;
                    }
                    if (isBusy()) {
                        // Moves are swallowed while refreshing, loading or animating; taps still pass.
                        return true;
                    }
                    // Pull-down works in every state except loading. It is checked against the
                    // view now shown, so a scrolled empty or error view keeps its own scroll.
                    if (dy > 0 && canRefresh && state != STATE_LOADING && !canScroll(getStateView(state), -1)) {
                        pull = PULL_DOWN;
                        header.startAnimation();
                    } else if (dy < 0 && canLoadMore && state == STATE_CONTENT && !canScroll(content, 1)) {
                        pull = PULL_UP;
                        footer.startAnimation();
                    } else {
                        return false;
                    }
                    // The start point is moved to here and dy set to 0, so the slop distance is
                    // not counted in the offset.
                    startY = ev.getY();
                    dy = 0;
                }
                // A negative pull clamps to 0, is divided by DRAG_RATE and capped at twice
                // triggerHeight. With a trigger of 180: dy 300 gives 120, dy 1000 gives 360, and
                // dragging back past the start gives 0.
                float offset = Math.min(Math.max(pull == PULL_DOWN ? dy : -dy, 0) / DRAG_RATE, triggerHeight * 2);
                setOffset(pull, offset);
                if (pull == PULL_DOWN) {
                    header.onMove(offset, triggerHeight);
                } else {
                    footer.onMove(offset, triggerHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != PULL_NONE) {
                    release(pull);
                    pull = PULL_NONE;
                    return true;
                }
                return false;
            default:
                // Other actions, such as extra pointers, are claimed only while a pull is in
                // progress.
                return pull != PULL_NONE;
        }
    }

    /**
     * 松手：超过触发高度时回到触发高度并开始刷新/加载，否则收回
     */
    private void release(final int direction) {
        // Without a listener the pull always springs back. With a trigger of 180, an offset of 200
        // settles at 180 and then loads, while 150 goes to 0 and then onReset.
        final boolean trigger = listener != null && currentOffset(direction) >= triggerHeight;
        animateTo(direction, trigger ? triggerHeight : 0, () -> {
            if (trigger) {
                startLoading(direction);
            } else if (direction == PULL_DOWN) {
                header.onReset();
            } else {
                footer.onReset();
            }
        });
    }

    /**
     * 置忙碌标志，回调listener，然后onLoading
     * A finish called from inside the listener closes only after onLoading, so the footer's "no
     * more" text shows while it closes, and onReset always comes after onLoading.
     */
    private void startLoading(int direction) {
        notifying = true;
        if (direction == PULL_DOWN) {
            refreshing = true;
            listener.onRefresh();
        } else {
            loadingMore = true;
            listener.onLoadMore();
        }
        notifying = false;
        if (direction == PULL_DOWN) {
            header.onLoading();
            // If the listener already called finishRefresh, refreshing is false again, and the
            // close that was skipped during the callback happens now.
            if (!refreshing) close(direction);
        } else {
            footer.onLoading();
            // Same as for refresh: a finishLoadMore made inside onLoadMore takes effect here,
            // after onLoading.
            if (!loadingMore) close(direction);
        }
    }

    /**
     * 收回头/尾，动画结束时onReset
     */
    private void close(int direction) {
        if (!notifying) {
            // Skipped while the listener runs; startLoading calls close again afterwards.
            animateTo(direction, 0, direction == PULL_DOWN ? header::onReset : footer::onReset);
        }
    }

    private void animateTo(final int direction, float target, final Runnable onEnd) {
        // Starts from the current height, so a collapse begins wherever the finger or an earlier
        // animation left it.
        animator = ValueAnimator.ofFloat(currentOffset(direction), target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            setOffset(direction, value);
            if (direction == PULL_DOWN) {
                header.onRelease(value, triggerHeight);
            } else {
                footer.onRelease(value, triggerHeight);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the field only if no newer animator has replaced it, so isBusy stays true
                // while the newer one runs.
                if (animator == animation) {
                    animator = null;
                }
                onEnd.run();
            }
        });
        animator.start();
    }

    /**
     * 设置头/尾的高度，并把内容和状态view移开同样的距离
     * All of them move, so a state switch during a pull leaves none of them displaced.
     */
    private void setOffset(int direction, float offset) {
        View view = direction == PULL_DOWN ? header.getView() : footer.getView();
        // The cast truncates, for example 179.6 becomes 179. currentOffset reads this int back, so
        // such a pull stays just under a trigger of 180.
        view.getLayoutParams().height = (int) offset;
        view.requestLayout();
        // Content and state views move down by the header's height and up by the footer's height.
        float translation = direction == PULL_DOWN ? offset : -offset;
        content.setTranslationY(translation);
        for (View stateView : stateViews) {
            if (stateView != null) {
                stateView.setTranslationY(translation);
            }
        }
    }

    private float currentOffset(int direction) {
        return (direction == PULL_DOWN ? header.getView() : footer.getView()).getLayoutParams().height;
    }

    private boolean isBusy() {
        return refreshing || loadingMore || animator != null;
    }

    /**
     * view或其可见的子ViewGroup能否向direction方向滚动（-1向上，1向下）
     * A leaf such as a TextView whose text is cut off is not a scrolling container, so it doesn't count.
     */
    private static boolean canScroll(View view, int direction) {
        // Direction -1 asks whether the view can still scroll up, that is, whether it is not at
        // its top.
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Only visible ViewGroups are searched. A LinearLayout holding a RecyclerView that
                // is not at its top still blocks pull-down.
                if (child.getVisibility() == VISIBLE && child instanceof ViewGroup && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
