package com.yj.zbsdk.data.zb_my_tasklist;

import java.io.Serializable;

/**
 * One task the user took (ZB_MyTaskListAdapter, ZB_MyTaskListAdapter1). Filled by
 * JSONObjectInUtils: every public field is named as its JSON key.
 * Serializable: the row is put in a Bundle for the evaluation screen.
 */
public class ZbMyTaskData implements Serializable {
    /** the user task id */
    public String id;
    public String created_at;
    public String user_amount;
    /** "1" means the reward is paid in coins */
    public String is_coin;
    public String task_type_name;
    /** "1" shows the app name, "3" has no reason button */
    public String task_kind;
    /** "0" running, "1" highlighted, "2" rejected, "3", "4", "5", "7", "10", "12" to evaluate */
    public String status;
    public String status_str;
    public String head_img;
    public String tip;
    /** draws a red dot on the reason button */
    public boolean has_new_remind;
    public TaskDTO task;

    public static class TaskDTO implements Serializable {
        public String title;
        public String app_name;
        public String task_no;
    }
}
