package com.yj.zbsdk.data.zb_my_message;

import java.util.ArrayList;
import java.util.List;

/**
 * The block of frequent questions in the official chat (data of /adminMessage/qa). Filled by
 * JSONObjectInUtils: every public field is named as its JSON key.
 * qas is parsed again from data.qas; type is set to 0 by the chat screen.
 */
public class Zb_MessageCommonQuestionData {
    /** adapter view type: 0 for this block */
    public int type;
    public List<Zb_MessageQuestionData> qas = new ArrayList<>();
    public String created_at;
    public String head_img;
}
