package com.yj.zbsdk.data.zb_task;

/**
 * Whether a task is still running (data of /task/apply_status_task). Filled by JSONObjectInUtils:
 * every public field is named as its JSON key.
 */
public class Zb_NewTaskData {
    public boolean has;
    /** seconds left */
    public int count_down;
    public String task_id;
    public String price;
    /** 1 means the reward is paid in coins */
    public int is_coin;
}
