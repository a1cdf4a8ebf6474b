package com.yj.zbsdk.data.zb_my_message;

/**
 * One frequent question; its id is sent to /adminMessage/autoReplyQa. Filled by JSONObjectInUtils:
 * every public field is named as its JSON key.
 */
public class Zb_MessageRowsData {
    public String id;
    public String title;
}
