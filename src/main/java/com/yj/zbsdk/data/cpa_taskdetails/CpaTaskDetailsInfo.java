package com.yj.zbsdk.data.cpa_taskdetails;

/**
 * Handed to SDKManager.CpaTaskDetailsListener.
 */
public class CpaTaskDetailsInfo {
    public CpaTaskDetailsData cpaTaskDetailsData;
}
