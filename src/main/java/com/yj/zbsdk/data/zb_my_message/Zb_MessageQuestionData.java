package com.yj.zbsdk.data.zb_my_message;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of frequent questions (ZB_ChatQuestionAdapter). Filled by JSONObjectInUtils: every
 * public field is named as its JSON key.
 */
public class Zb_MessageQuestionData {
    public String type_name;
    /** the category is expanded */
    public boolean select;
    public List<Zb_MessageRowsData> rows = new ArrayList<>();
}
