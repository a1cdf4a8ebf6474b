package com.yj.zbsdk.data.zb_reject_details;

/**
 * One submitted item: an image or a text (ZB_RejectAuditImgAdapter, ZB_RejectAuditTextAdapter).
 * Filled by JSONObjectInUtils: every public field is named as its JSON key.
 */
public class ZbUserCommitContentDTO {
    /** 1 an image, 2 a text */
    public int id;
    public String content;
}
