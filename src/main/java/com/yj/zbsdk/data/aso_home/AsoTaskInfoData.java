package com.yj.zbsdk.data.aso_home;

/**
 * One ASO (app-store search) task of the list. Filled by JSONObjectInUtils: every public field is
 * named as its JSON key.
 */
public class AsoTaskInfoData {
    public String id;
    public String head_img;
    public String title;
    public String market_name;
    public String vip_price;
    public String balance_count;
    public boolean is_doing;
    /** 1 means the reward is paid in coins */
    public int is_coin;
}
