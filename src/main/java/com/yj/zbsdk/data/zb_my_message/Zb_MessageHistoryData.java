package com.yj.zbsdk.data.zb_my_message;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the official chat's history (data of /adminMessage/getRoomHistoryMessages). Filled by
 * JSONObjectInUtils: every public field is named as its JSON key.
 * rows is parsed again from data.rows.
 */
public class Zb_MessageHistoryData {
    /** cursor of the next older page, 0 when there is none */
    public int next_id;
    public List<Zb_MessageNewQuestionData> rows = new ArrayList<>();
}
