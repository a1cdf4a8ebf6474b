package com.yj.zbsdk.data.zb_my_message;

/**
 * A chat image with the id of its message (ZB_CommonChatImgAdapter).
 */
public class Zb_MessageImgData {
    public String img;
    public String id;
}
