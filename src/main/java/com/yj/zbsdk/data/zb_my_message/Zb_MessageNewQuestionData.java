package com.yj.zbsdk.data.zb_my_message;

import com.yj.zbsdk.data.zb_taskdetails.UserDTO;

/**
 * One message of the official chat (ZB_ChatCommonAdapter). Filled by JSONObjectInUtils: every
 * public field is named as its JSON key.
 * user is parsed again from row.user; type is set to 1 by the chat screen.
 */
public class Zb_MessageNewQuestionData {
    public String id;
    /** relative to ApiUrls.getResourceBaseUrl(), empty for none */
    public String img;
    /** HTML */
    public String content;
    public String created_at;
    /** above 0 when the official side wrote it */
    public int admin_user_id;
    /** adapter view type: 1 for a message */
    public int type;
    public UserDTO user;
}
