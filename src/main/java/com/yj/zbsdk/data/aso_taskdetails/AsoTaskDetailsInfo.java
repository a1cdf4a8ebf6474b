package com.yj.zbsdk.data.aso_taskdetails;

/**
 * Handed to SDKManager.AsoTaskDetailsListener; the name really ends in DataData.
 */
public class AsoTaskDetailsInfo {
    public AsoTaskDetailsData zbTaskDetailsDataData;
}
