package com.yj.zbsdk.data.zb_apply;

/**
 * One member of an appeal chat (data.chat_users of /task/appeal_info). Filled by JSONObjectInUtils:
 * every public field is named as its JSON key.
 */
public class ChatUsersDTO {
    public String id;
    public String name;
    public String head_img;
}
