package com.yj.zbsdk.data;

/**
 * One task of the task-hall lists (ZB_TaskAllListAdapter). Filled by JSONObjectInUtils: every
 * public field is named as its JSON key.
 * type is compared with TaskType.code().
 */
public class ZbTaskInfoData {
    public String id;
    public boolean is_doing;
    public String type;
    public String market_name;
    public String head_img;
    public String title;
    public String type_name;
    public String app_name;
    public String duration;
    public String vip_price;
    /** 1 means the reward is paid in coins */
    public int is_coin;
    public boolean employer_is_vip;
    public String balance_count;
    /** "0" when the CPA task has no other task kept alive */
    public String keepaliveId;
    public String keepaliveIcon;
}
