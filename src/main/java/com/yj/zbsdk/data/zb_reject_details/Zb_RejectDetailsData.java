package com.yj.zbsdk.data.zb_reject_details;

import java.util.ArrayList;
import java.util.List;

/**
 * Why a submission failed (data of /user_task/fail_reason/{user_task_id},
 * ZB_RejectDetailsActivity).
 * Filled by JSONObjectInUtils: every public field is named as its JSON key.
 * history and user_commit_content are parsed again from their own arrays.
 */
public class Zb_RejectDetailsData {
    public String employ_id;
    public String employ_name;
    public String employ_head_img;
    public String user_head_img;
    public String user_name;
    public String last_commit_time;
    public String task_title;
    public String user_amount;
    public String task_type_name;
    public String task_app_name;
    public String task_id;
    public String user_task_id;
    /** 3, 5 / 7 / 10 / 12, 13, 16 / other, see ZB_RejectDetailsActivity */
    public int status;
    /** 1 means the reward is paid in coins */
    public int is_coin;
    /** resubmitting is refused above 2 */
    public int commit_count;
    /** an appeal is running */
    public boolean doing;
    public List<ZbHistoryDTO> history = new ArrayList<>();
    public List<ZbUserCommitContentDTO> user_commit_content = new ArrayList<>();
}
