package com.yj.zbsdk.data.zb_appeal;

/**
 * One appeal of the appeal list (ZB_AppealAdapter). Filled by JSONObjectInUtils: every public field
 * is named as its JSON key.
 */
public class Zb_AppealData {
    /** sent to AppealPresenter.applyPlatform */
    public String id;
    public String user_task_id;
    public String users_employer_head_img;
    public String task_title;
    public String user_amount;
    public String task_task_no;
    public String created_at;
    /** "0" to "8", see ZB_AppealAdapter */
    public String status;
    /** 1 means the reward is paid in coins */
    public int is_coin;
}
