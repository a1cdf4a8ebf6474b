package com.yj.zbsdk.data.zb_my_message;

import com.yj.zbsdk.data.zb_taskdetails.UserDTO;

/**
 * One message of a chat between two users (ZB_ChatUserToUserAdapter). Filled by JSONObjectInUtils:
 * every public field is named as its JSON key.
 * user is parsed again from row.user.
 */
public class Zb_MessageNewQuestionUserToUserData {
    public String id;
    /** relative to ApiUrls.getResourceBaseUrl(), empty for none */
    public String img;
    /** HTML */
    public String content;
    public String created_at;
    /** 1 when the user wrote it */
    public int is_owner;
    public UserDTO user;
}
