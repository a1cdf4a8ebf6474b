package com.lorlator.chengyusuji.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorlator.chengyusuji.view.coverflow.BannerView;
import com.lorlator.chengyusuji.view.xrecycler.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list, tab, marquee and banner views the app's screens are built on. */
@RunWith(RobolectricTestRunner.class)
public class AppViewsTest {

    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        controller.start().resume().visible();
    }

    private void layout() {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loadMoreFiresAtTheEndOnceAtATimeAndStopsAfterNoMore() {
        XRecyclerView list = new XRecyclerView(activity);
        root.addView(list, new FrameLayout.LayoutParams(480, 400));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setLoadingMoreEnabled(true);
        list.setPullRefreshEnabled(false);
        final int[] loads = {0};
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        list.setAdapter(new RowAdapter(20));
        layout();

        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("the top of the list loads nothing", 0, loads[0]);

        list.scrollToPosition(20);
        layout();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("one load while the page is on its way", 1, loads[0]);

        list.loadMoreComplete();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);

        list.noMoreLoading();
        list.loadMoreComplete();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("no load after the end was reached", 2, loads[0]);

        list.reSetLoadingMore();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(3, loads[0]);
    }

    @Test
    public void tappingATabShowsItsPageAndMarksIt() {
        SlidingTabLayout tabs = new SlidingTabLayout(activity);
        ViewPager pager = new TouchViewPaper(activity);
        pager.setId(View.generateViewId());
        root.addView(tabs, new FrameLayout.LayoutParams(480, 60));
        root.addView(pager, new FrameLayout.LayoutParams(480, 300));
        pager.setAdapter(new TitledPages("未完成", "失败", "审核中"));
        tabs.setCustomTabView(android.R.layout.simple_list_item_1, android.R.id.text1);
        tabs.setViewPager(pager);
        final List<Integer> selected = new ArrayList<>();
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        layout();

        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("失败", ((TextView) strip.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        assertTrue(strip.getChildAt(0).isSelected());

        strip.getChildAt(2).performClick();
        idleFor(1000);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(strip.getChildAt(2).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());
        assertEquals(Arrays.asList(2), selected);
    }

    @Test
    public void bannerTurnsItsPagesByItselfAndWrapsAround() {
        BannerView<String> banner = new BannerView<>(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        banner.addView(pager, new FrameLayout.LayoutParams(480, 200));
        root.addView(banner, new FrameLayout.LayoutParams(480, 200));
        banner.setvViewPager(pager);
        banner.setViewFactory((item, position, container) -> {
            TextView page = new TextView(container.getContext());
            page.setText(item);
            return page;
        });
        banner.setDataList(Arrays.asList("a", "b", "c"));
        banner.start();
        layout();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        idleFor(5100);
        assertEquals(1, pager.getCurrentItem());
        idleFor(10100);
        assertEquals(0, pager.getCurrentItem());
    }

    private static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        RowAdapter(int count) {
            this.count = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private static class TitledPages extends PagerAdapter {
        private final String[] titles;

        TitledPages(String... titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
