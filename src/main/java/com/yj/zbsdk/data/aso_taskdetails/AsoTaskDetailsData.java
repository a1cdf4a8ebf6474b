package com.yj.zbsdk.data.aso_taskdetails;

import com.yj.zbsdk.data.zb_taskdetails.DiscussDTO;
import com.yj.zbsdk.data.zb_taskdetails.TaskStepsDTO;
import java.util.ArrayList;
import java.util.List;

/**
 * The details of one ASO task (ASO_TaskDetailsActivity, CachePresenter, FloatingAttacher).
 * Filled by JSONObjectInUtils: every public field is named as its JSON key.
 */
public class AsoTaskDetailsData {
    public String id;
    /** "5" not applied yet, "1" running, any other value shows status_str */
    public String apply_task_status;
    public String employer_id;
    public String user_task_id;
    public String title;
    public String price;
    public String task_type_info;
    public String task_no;
    /** relative to ApiUrls.getResourceBaseUrl() */
    public String head_img;
    public String detail;
    public String no_vip_price;
    public String status_str;
    /** 1 means the reward is paid in coins */
    public int is_coin;
    /** seconds left of a running task */
    public int count_down;
    public List<DiscussDTO> discuss = new ArrayList<>();
    public List<TaskStepsDTO> validate_steps = new ArrayList<>();
    public TaskSteps task_steps;

    /**
     * What the user has to do: search keywords in a market and install the app.
     */
    public static class TaskSteps {
        public MarketInfo market_info;
        public String keywords;
        /** HTML */
        public String step1;
        /** HTML */
        public String step2;
        public AppInfo app_info;
        public String rank;
    }

    public static class MarketInfo {
        public String name;
    }

    public static class AppInfo {
        /** relative to ApiUrls.getResourceBaseUrl() */
        public String icon;
    }
}
