package com.yj.zbsdk.data.zb_reject_details;

/**
 * One entry of a rejection's audit record (ZB_RejectAuditRecordAdapter). Filled by
 * JSONObjectInUtils: every public field is named as its JSON key.
 */
public class ZbHistoryDTO {
    public String created_at;
    public String reason;
}
