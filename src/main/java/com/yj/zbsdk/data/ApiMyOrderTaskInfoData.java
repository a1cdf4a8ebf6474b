package com.yj.zbsdk.data;

import java.io.Serializable;

/**
 * One of my orders (ZB_MyTaskListAdapter2). Filled by JSONObjectInUtils: every public field is
 * named as its JSON key.
 * Serializable: the row is put in a Bundle for the evaluation screen.
 */
public class ApiMyOrderTaskInfoData implements Serializable {
    public String apply_time;
    public String title;
    public String price;
    public String order_id;
    /** "0" running, "2" to "5", "7", "10" have a reason, "1" highlighted */
    public String status;
    public String status_str;
    public String icon;
    public String tip;
    /** "3" has no reason button */
    public String kind;
    public boolean is_coin;
}
