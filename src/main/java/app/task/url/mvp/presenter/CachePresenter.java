package app.task.url.mvp.presenter;

import android.widget.ImageView;
import android.widget.Toast;

import com.yj.zbsdk.R;
import com.yj.zbsdk.core.manager.ActivityStackManager;
import com.yj.zbsdk.core.utils.sp.SPUtils;
import com.yj.zbsdk.data.aso_taskdetails.AsoTaskDetailsData;
import com.yj.zbsdk.data.zb_taskdetails.ZbTaskDetailsData;

/**
 * The user's collected tasks, kept on the device: the task shown on a details screen is cached
 * (save/cacheTask: its title under its id), and the collect button toggles it in the collection.
 */
public class CachePresenter {
    private static final String CACHE = "zb_task_cache_";
    private static final String COLLECT = "zb_task_collect_";

    public void save(AsoTaskDetailsData data) {
        cache(data.id, data.title);
    }

    public void cacheTask(ZbTaskDetailsData data) {
        cache(data.id, data.title);
    }

    public boolean isCollected(String id) {
        return SPUtils.getInstance().get(COLLECT + id, false);
    }

    public void toggleCollect(AsoTaskDetailsData data, ImageView button) {
        toggle(data.id, button);
    }

    public void toggleCollect(ZbTaskDetailsData data, ImageView button) {
        toggle(data.id, button);
    }

    private void cache(String id, String title) {
        SPUtils.getInstance().put(CACHE + id, title == null ? "" : title);
    }

    private void toggle(String id, ImageView button) {
        boolean collected = !isCollected(id);
        SPUtils.getInstance().put(COLLECT + id, collected);
        button.setImageResource(collected ? R.mipmap.zb_icon_collect_on : R.mipmap.zb_icon_collect_def);
        Toast.makeText(ActivityStackManager.getApplication(), collected ? "收藏成功" : "已取消收藏", Toast.LENGTH_SHORT).show();
    }
}
