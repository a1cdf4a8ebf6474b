package com.yj.zbsdk.data.zb_task;

/**
 * One fan of the employer (data of /employer_user/fans, ZB_MyAttentionAdapter). Filled by
 * JSONObjectInUtils: every public field is named as its JSON key.
 */
public class Zb_AttentionData {
    /** appended to ApiUrls.getEdUrl() */
    public String id;
    public String head_img;
    public String name;
}
