/*
 * Lists Article records with show equal to 1 and a type other than "axlz", ordered by orderNum,
 * and loads them through HttpUtil.postArticle into a NewsAdapter. onCreate tints a translucent
 * status bar and wires the contact and back buttons. It then sets up an XRecyclerView with pull
 * refresh and load-more off, shows ShareUtil's load dialog and starts loadData. A failed load
 * turns pull refresh on, so onRefresh, which calls loadData again, becomes the retry path. The
 * dialog is closed in the callback whatever the outcome.
 */
package com.lorlator.chengyusuji.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlator.chengyusuji.adapter.NewsAdapter;
import com.lorlator.chengyusuji.bean.Article;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.chengyusuji.view.xrecycler.XRecyclerView;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

public class ReadActivity extends Activity implements XRecyclerView.LoadingListener {

    private XRecyclerView mRecyclerView;
    private NewsAdapter mAdapter;
    /**
     * Cleared and refilled with addAll on each successful load, so repeated refreshes replace the
     * rows rather than append to them.
     */
    private List<Article> mTaskList = new ArrayList<>();

    private void loadData() {
        SqlQueryBuilder sqlQueryBuilder = new SqlQueryBuilder("Article");
        // The type filter excludes exactly the "axlz" articles that NewUserExplainActivity lists,
        // and show must equal 1.
        sqlQueryBuilder.addWhereEqualTo("show", 1).addWhereNotEqualTo("type", "axlz").order("orderNum");
        HttpUtil.postArticle(sqlQueryBuilder.build(), new HttpUtil.ArticleCallback() {
            @Override
            public void done(List<Article> list, Exception e) {
                if (e == null) {
                    mTaskList.clear();
                    mTaskList.addAll(list);
                    mAdapter.setData(mTaskList);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();
                } else {
                    // Once a failure enables pull refresh it stays enabled, since nothing in this
                    // class turns it off again.
                    mRecyclerView.setPullRefreshEnabled(true);
                    Toast.makeText(ReadActivity.this, "加载失败，请下拉重试", Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches, so the dialog opened in onCreate is closed even when
                // the request fails. A refresh does not reopen it.
                ShareUtil.closeLoadDialog();
            }
        });
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main);// 通知栏所需颜色

        setContentView(R.layout.activity_read);
        ImageView imageView = (ImageView) findViewById(R.id.contact_us);
        Drawable drawable = imageView.getDrawable();
        drawable = DrawableCompat.wrap(drawable.mutate());// drawable转换
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.white));
        imageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                ContactUtil.contactUs(ReadActivity.this);
            }
        });

        mRecyclerView = findViewById(R.id.pointrecord_recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(this);

        mAdapter = new NewsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Shown before loadData so it covers the first request; the callback closes it.
        ShareUtil.showLoadDialog(this);

        loadData();

        findViewById(R.id.point_record_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
    }

    /**
     * Pull refresh is turned on only after a failed load, so this acts as the retry and reloads
     * the full list.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {

    }
}
