package com.yj.zbsdk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of one task-hall page, handed to HomePresenter.TaskListCallback.
 */
public class ZbTaskInfoImpl {
    public List<ZbTaskInfoData> zbTaskInfoData = new ArrayList<>();

    public List<ZbTaskInfoData> getZbTaskInfoData() {
        return zbTaskInfoData;
    }
}
