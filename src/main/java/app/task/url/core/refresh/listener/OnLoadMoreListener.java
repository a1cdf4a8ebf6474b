package app.task.url.core.refresh.listener;

import app.task.url.core.refresh.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
