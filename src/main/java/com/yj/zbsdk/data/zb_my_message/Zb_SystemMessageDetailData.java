package com.yj.zbsdk.data.zb_my_message;

/**
 * One system message or notice (ZB_SystemMessageAdapter, ZB_SystemNoticeAdapter). Filled by
 * JSONObjectInUtils: every public field is named as its JSON key.
 */
public class Zb_SystemMessageDetailData {
    public String created_at;
    public String type_str;
    public String title;
    /** HTML */
    public String content;
}
