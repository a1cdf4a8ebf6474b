package com.yj.zbsdk.data.cpa_taskdetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of one multi-day CPA (try-play) task (CPA_TaskDetailsActivity, CpaFloatingPresenter).
 * Filled by JSONObjectInUtils: every public field is named as its JSON key.
 */
public class CpaTaskDetailsData {
    /** also the name of the task's TaskRegistry chain */
    public String id;
    /** "1" can apply, "2" running, "3"/"4" none open, "5" in review */
    public String step_status;
    public String userTaskId;
    public String title;
    /** relative to ApiUrls.getResourceBaseUrl() */
    public String head_img;
    /** another running task, "0" for none */
    public String doing_id;
    /** seconds left of the other running task */
    public int doing_count_down;
    /** seconds left of this task */
    public int countDown;
    public String app_package_name;
    public List<TaskDaySteps> steps = new ArrayList<>();
    public TaskInfo task_info;

    public static class TaskInfo {
        public String task_no;
        public String price;
        /** 1 means the reward is paid in coins */
        public int is_coin;
        /** 1 no review (submitted automatically), 2 quiz, 3 screenshot */
        public int task_type;
        public String task_introduce;
        public List<TaskSteps> task_steps = new ArrayList<>();
        public List<TaskValidateSteps> validate_steps = new ArrayList<>();
        /** seconds the target app has to be played */
        public int play_time;
    }
}
