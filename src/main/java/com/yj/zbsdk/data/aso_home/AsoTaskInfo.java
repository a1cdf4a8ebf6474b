package com.yj.zbsdk.data.aso_home;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of ASO tasks, handed to SDKManager.AsoTaskListListener.
 */
public class AsoTaskInfo {
    public List<AsoTaskInfoData> zbTaskInfoData = new ArrayList<>();
    public int currentPage;
    public int totalPage;
}
