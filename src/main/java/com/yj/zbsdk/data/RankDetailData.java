package com.yj.zbsdk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The data object of /taskRace/current and /taskRace/last. Filled by JSONObjectInUtils: every
 * public field is named as its JSON key.
 * ranks is parsed again from data.ranks by the screens.
 */
public class RankDetailData {
    public String project;
    public String userid;
    /** 0 hides the last-week entry */
    public Integer pre_exist;
    /** 0 means no ranking yet */
    public Integer status;
    public String myRank;
    public List<RankData> ranks = new ArrayList<>();
}
