package com.yj.zbsdk.data.zb_taskdetails;

/**
 * The writer of a chat message (row.user). Filled by JSONObjectInUtils: every public field is named
 * as its JSON key.
 */
public class UserDTO {
    public String head_img;
}
