package com.yj.zbsdk.core.smartrefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.task.url.core.refresh.api.RefreshLayout;
import app.task.url.core.refresh.listener.OnLoadMoreListener;
import app.task.url.core.refresh.listener.OnRefreshListener;

/**
 * The SDK's pull-to-refresh layout around one list. Pulling down past 60dp at the top of the list
 * refreshes; reaching the end of a RecyclerView loads more, unless the list is known to end
 * (no more data) or, with load-more-when-not-full off, the list does not fill the layout.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final float threshold;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean loadMoreWhenContentNotFull = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, pad, 0, pad);
        header.setVisibility(GONE);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, pad, 0, pad);
        footer.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) setContent(getChildAt(0));
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void setContent(View view) {
        content = view;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        view.setLayoutParams(lp);
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) startLoadMore();
                }
            });
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenContentNotFull = enabled;
        return this;
    }

    /** Starts a refresh as if pulled; false when refresh is off or one is running. */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing) return false;
        refreshing = true;
        header.setText("正在刷新...");
        header.setVisibility(VISIBLE);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (refreshListener != null) refreshListener.onRefresh(this);
        });
        return true;
    }

    private void startLoadMore() {
        if (!enableLoadMore || noMoreData || loading || refreshing || loadMoreListener == null) return;
        if (!loadMoreWhenContentNotFull && content != null && !content.canScrollVertically(-1)) return;
        loading = true;
        footer.setText("正在加载...");
        footer.setVisibility(VISIBLE);
        loadMoreListener.onLoadMore(this);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (!noMoreData && !loading) footer.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        loading = false;
        if (noMoreData) {
            footer.setText("没有更多数据了");
        } else if (success) {
            footer.setVisibility(GONE);
        } else {
            footer.setText("加载失败");
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        footer.setText("没有更多数据了");
        footer.setVisibility(content != null && content.canScrollVertically(-1) ? VISIBLE : GONE);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                boolean atTop = content == null || !content.canScrollVertically(-1);
                if (dy > touchSlop && atTop && enableRefresh && !refreshing) {
                    dragging = true;
                    return true;
                }
                if (-dy > touchSlop && content != null && !content.canScrollVertically(1)) startLoadMore();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                header.setText(dy >= threshold ? "释放立即刷新" : "下拉可以刷新");
                header.setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (dy >= threshold) {
                    autoRefresh();
                } else {
                    header.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                header.setVisibility(refreshing ? VISIBLE : GONE);
                return true;
            default:
                return true;
        }
    }
}
