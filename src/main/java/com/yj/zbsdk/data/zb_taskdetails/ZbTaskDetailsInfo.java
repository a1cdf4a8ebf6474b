package com.yj.zbsdk.data.zb_taskdetails;

/**
 * Handed to SDKManager.ZbTaskDetailsListener; the name really ends in DataData.
 */
public class ZbTaskDetailsInfo {
    public ZbTaskDetailsData zbTaskDetailsDataData;
}
