package com.yj.zbsdk.data;

/**
 * A task of another kind shown in the task-hall list (ZB_TaskAllListAdapter). Filled by
 * JSONObjectInUtils: every public field is named as its JSON key.
 * kind is compared with TaskType.code().
 */
public class ApiTaskInfoData {
    public String title;
    public String price;
    public String icon;
    public String task_id;
    public boolean is_coin;
    public String kind;
}
