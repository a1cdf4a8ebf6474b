package com.yj.zbsdk.data.zb_reject_details;

/**
 * One image of an appeal chat message (ZB_AppealChatImgAdapter).
 */
public class ZbUserAppealChatImgDTO {
    /** full image URL */
    public String content;
    public boolean isLeft;
    public String head_url;
}
