package com.yj.zbsdk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of ZB tasks, handed to SDKManager.ZbTaskListListener.
 */
public class ZbTaskInfo {
    public List<ZbTaskInfoData> zbTaskInfoData = new ArrayList<>();
    public int currentPage;
    public int totalPage;
}
