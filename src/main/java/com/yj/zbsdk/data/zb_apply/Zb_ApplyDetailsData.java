package com.yj.zbsdk.data.zb_apply;

import java.util.ArrayList;
import java.util.List;

/**
 * The data object of /task/appeal_info/{user_task_id} (ZB_AppealChatActivity). Filled by
 * JSONObjectInUtils: every public field is named as its JSON key.
 * history is parsed again from data.history; data.chat_users is parsed on its own.
 */
public class Zb_ApplyDetailsData {
    public String appeal_id;
    /** "0", "2", "4", "9", "10" can still be cancelled */
    public String status;
    /** seconds left for the merchant's evidence */
    public int last_time;
    public List<HistoryDTO> history = new ArrayList<>();
}
