package com.yj.zbsdk.data.zb_apply;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of an appeal's history (ZB_AppealChatAdapter, ZB_AppealDetailsAdapter). Filled by
 * JSONObjectInUtils: every public field is named as its JSON key.
 */
public class HistoryDTO {
    public String created_at;
    public String head_img;
    public String content;
    public String name;
    public String status_str;
    /** 1 is drawn on the right */
    public int user_type;
    /** image paths relative to ApiUrls.getResourceBaseUrl() */
    public List<String> img = new ArrayList<>();
}
