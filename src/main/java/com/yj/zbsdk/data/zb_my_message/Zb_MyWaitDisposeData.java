package com.yj.zbsdk.data.zb_my_message;

/**
 * Counts of pending items (data of /common/waitDo, ZB_MyWaitDisposeActivity). Filled by
 * JSONObjectInUtils: every public field is named as its JSON key.
 * Integer, because the screen tells a missing count from 0.
 */
public class Zb_MyWaitDisposeData {
    public Integer userTaskTodo;
    public Integer employerTaskTodo;
    public Integer reportAndAppeal;
    public Integer myMessage;
    public Integer systemMessage;
}
