package com.yj.zbsdk.data.zb_taskdetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of one ZB task (ZB_TaskDetailsActivity, CollectPresenter). Filled by
 * JSONObjectInUtils: every public field is named as its JSON key.
 */
public class ZbTaskDetailsData {
    public String id;
    /** "1" running, "5" can apply, any other value shows status_str */
    public String apply_task_status;
    public String task_no;
    public String employer_id;
    public String employer_name;
    public String head_img;
    public String user_task_id;
    public String title;
    public String price;
    public String app_name;
    public String balance_count;
    public String appeal_count;
    public String device_str;
    public String detail;
    public String status_str;
    public boolean employer_is_vip;
    /** 1 means the reward is paid in coins */
    public int is_coin;
    /** seconds left of a running task */
    public int count_down;
    public TaskTypeInfoDTO task_type_info;
    public NewDurationDTO new_duration;
    public List<DiscussDTO> discuss = new ArrayList<>();
    public List<TaskStepsDTO> task_steps = new ArrayList<>();
    public List<TaskStepsDTO> validate_steps = new ArrayList<>();

    public static class TaskTypeInfoDTO {
        public String name;
    }

    public static class NewDurationDTO {
        public String first_commit;
        public String avg_auth;
        public String pass_rate;
    }
}
