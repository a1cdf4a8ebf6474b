package com.yj.zbsdk.data.zb_my_message;

/**
 * One chat room with another user (data of /UserMessage/rooms, ZB_MyMessageAdapter). Filled by
 * JSONObjectInUtils: every public field is named as its JSON key.
 */
public class Zb_MyMessageRoomData {
    /** the other user, opened in ZB_ChatOtherActivity */
    public String user_id;
    public String head_img;
    public String user_name;
    public String newest_message;
    public String newest_time;
    /** 1 shows the unread badge */
    public int readStatus;
}
