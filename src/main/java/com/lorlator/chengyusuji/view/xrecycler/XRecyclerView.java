package com.lorlator.chengyusuji.view.xrecycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlator.pinyinjielong.R;

/**
 * RecyclerView with a load-more footer and an optional pull-to-refresh header.
 * <p>
 * When a scroll comes to rest on the last item, onLoadMore is called once; the list then waits for
 * loadMoreComplete (more may follow) or noMoreLoading (the end was reached: the footer says so and
 * no further onLoadMore comes until reSetLoadingMore). Pulling down at the top of the list beyond
 * the header's height calls onRefresh.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = -5001;
    private static final int TYPE_LOAD_MORE_FOOTER = -5002;
    private static final float DRAG_RATE = 2f;

    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean pullRefreshEnabled = true;
    private boolean isLoadingData;
    private boolean isNoMore;

    private WrapAdapter wrapAdapter;
    private final LoadingMoreFooter footerView;
    private View headerView;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XRecyclerView);
            pullRefreshEnabled = a.getBoolean(R.styleable.XRecyclerView_pullRefreshEnabled, true);
            a.recycle();
        }
        footerView = new LoadingMoreFooter(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footerView.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The page asked for by onLoadMore has arrived; the next end of the list loads again (unless
     * noMoreLoading was called).
     */
    public void loadMoreComplete() {
        isLoadingData = false;
        footerView.setState(isNoMore ? LoadingMoreFooter.STATE_NO_MORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    /**
     * There is nothing more to load: the footer tells so and onLoadMore is no longer called.
     */
    public void noMoreLoading() {
        isLoadingData = false;
        isNoMore = true;
        footerView.setState(LoadingMoreFooter.STATE_NO_MORE);
    }

    /**
     * Loading at the end of the list works again (after a refresh from the first page).
     */
    public void reSetLoadingMore() {
        isLoadingData = false;
        isNoMore = false;
        footerView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled
                || isLoadingData || isNoMore || wrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 2) {
            isLoadingData = true;
            footerView.setState(LoadingMoreFooter.STATE_LOADING);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnabled || headerView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (isOnTop() && (deltaY > 0 || headerHeight() > 0)) {
                    setHeaderHeight(headerHeight() + (int) (deltaY / DRAG_RATE));
                    if (headerHeight() > 0) {
                        return false;
                    }
                }
                break;
            default:
                lastY = -1;
                if (isOnTop() && headerHeight() > 0) {
                    boolean pulledEnough = headerHeight() >= headerFullHeight();
                    setHeaderHeight(0);
                    if (pulledEnough && loadingListener != null) {
                        loadingListener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        return headerView != null && headerView.getParent() != null;
    }

    private int headerHeight() {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        return lp == null || lp.height < 0 ? 0 : lp.height;
    }

    private int headerFullHeight() {
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return Math.max(headerView.getMeasuredHeight(), (int) (48 * getResources().getDisplayMetrics().density));
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    private View createHeaderView(ViewGroup parent) {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.xrecycle_header, parent, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        headerView.setLayoutParams(lp);
        return headerView;
    }

    /**
     * Shows the caller's adapter between the refresh header and the load-more footer.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headerCount(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headerCount(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int headerCount() {
            return pullRefreshEnabled ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return headerCount() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCount()) {
                return TYPE_REFRESH_HEADER;
            }
            int inner = position - headerCount();
            if (inner >= adapter.getItemCount()) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return adapter.getItemViewType(inner);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(headerView != null ? headerView : createHeaderView(parent));
            }
            if (viewType == TYPE_LOAD_MORE_FOOTER) {
                if (footerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footerView.getParent()).removeView(footerView);
                }
                return new SimpleViewHolder(footerView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == TYPE_REFRESH_HEADER || type == TYPE_LOAD_MORE_FOOTER) {
                return;
            }
            adapter.onBindViewHolder(holder, position - headerCount());
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The footer: a spinner with "loading" while a page is fetched, "no more" at the end, hidden
     * otherwise.
     */
    private static class LoadingMoreFooter extends LinearLayout {
        static final int STATE_LOADING = 0;
        static final int STATE_COMPLETE = 1;
        static final int STATE_NO_MORE = 2;

        private final ProgressBar progressBar;
        private final TextView textView;

        LoadingMoreFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progressBar);
            textView = new TextView(context);
            textView.setPadding(padding, 0, 0, 0);
            addView(textView);
            setVisibility(GONE);
        }

        void setState(int state) {
            switch (state) {
                case STATE_LOADING:
                    progressBar.setVisibility(VISIBLE);
                    textView.setText(R.string.xrecycle_loading);
                    setVisibility(VISIBLE);
                    break;
                case STATE_NO_MORE:
                    progressBar.setVisibility(GONE);
                    textView.setText(R.string.xrecycle_nomore_loading);
                    setVisibility(VISIBLE);
                    break;
                default:
                    setVisibility(GONE);
                    break;
            }
        }
    }
}
