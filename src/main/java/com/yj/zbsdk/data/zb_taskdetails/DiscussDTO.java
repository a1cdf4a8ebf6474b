package com.yj.zbsdk.data.zb_taskdetails;

/**
 * One comment on a task (ZB_TaskDetailsCommentAdapter). Filled by JSONObjectInUtils: every public
 * field is named as its JSON key.
 */
public class DiscussDTO {
    public String head_img;
    public String name;
    public String content;
    public String created_at;
}
