package com.yj.zbsdk.data.zb_vip;

/**
 * The worker VIP plan (ZB_VipAcceptActivity, VipPresenter). Filled by JSONObjectInUtils: every
 * public field is named as its JSON key.
 */
public class Zb_VipData {
    public String id;
    public String name;
    public String head_img;
    /** "0" for a non-member */
    public String is_vip;
    public boolean can_buy;
    public VipRuleDTO vip_rule;
    public TryVipDTO try_vip;
    public HasVipInfoDTO has_vip_info;

    public static class VipRuleDTO {
        public String id;
        public String name;
        public String explain;
        public String tag;
        public String price;
        public String real_price;
        public String profit_improve;
    }

    public static class TryVipDTO {
        /** 0 trial not taken, 1 running, 2 ended */
        public int type;
        /** seconds left of the trial */
        public int expire_time;
    }

    public static class HasVipInfoDTO {
        /** yyyy-MM-dd HH:mm:ss */
        public String expire_time;
    }
}
