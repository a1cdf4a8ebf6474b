package com.yj.zbsdk.data.cpa_taskdetails;

/**
 * One day of a CPA task (CPA_TaskDetailsDayAdapter). Filled by JSONObjectInUtils: every public
 * field is named as its JSON key.
 */
public class TaskDaySteps {
    /** 0/2/1001 open, 1 in review, 1000 to start, 7 failed, 12 done, 8 expired */
    public int status;
    public String date;
    public String total_price;
    /** "0" hides the bonus line */
    public String supply_price;
    /** 1 means the reward is paid in coins */
    public int is_coin;
}
