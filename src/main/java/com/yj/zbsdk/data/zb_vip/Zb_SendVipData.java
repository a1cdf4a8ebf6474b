package com.yj.zbsdk.data.zb_vip;

import java.util.ArrayList;
import java.util.List;

/**
 * The employer VIP plans (ZB_VipSendActivity, VipSendPresenter). Filled by JSONObjectInUtils: every
 * public field is named as its JSON key.
 */
public class Zb_SendVipData {
    public String id;
    public String name;
    public String head_img;
    /** "0" for a non-member */
    public String is_vip;
    public boolean can_buy;
    public HasVipInfoDTO has_vip_info;
    public List<PowerDTO> power = new ArrayList<>();
    public List<Zb_SendVipRuleData> vips = new ArrayList<>();

    public static class HasVipInfoDTO {
        public String expire_time;
        /** e.g. "季卡会员" */
        public String name;
    }

    /**
     * One row of the benefit table.
     */
    public static class PowerDTO {
        public String name;
        public String no_vip;
        public String vip;
    }
}
