package com.yj.zbsdk.data.zb_my_message;

/**
 * The official chat room (data of /adminMessage/getAdminRoomStatus, ZB_MyMessageAdapter). Filled by
 * JSONObjectInUtils: every public field is named as its JSON key.
 */
public class Zb_MyAdminMessageData {
    public String head_img;
    public String user_name;
    public String newest_message;
    public String newest_time;
    /** 1 shows the unread badge */
    public int readStatus;
}
