package com.yj.zbsdk.data.zb_vip;

/**
 * One employer VIP plan (ZB_VipStyleAdapter). Filled by JSONObjectInUtils: every public field is
 * named as its JSON key.
 */
public class Zb_SendVipRuleData {
    public String id;
    public String name;
    public String explain;
    public String real_price;
    /** the plan is chosen */
    public boolean select;
}
