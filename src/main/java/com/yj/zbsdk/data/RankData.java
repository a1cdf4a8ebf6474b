package com.yj.zbsdk.data;

/**
 * One row of a task-race ranking (data.ranks of /taskRace/current and /taskRace/last).
 * Filled by JSONObjectInUtils: every public field is named as its JSON key.
 * RankCurrentActivity and RankLastActivity also build a placeholder row for a user who is not
 * ranked.
 */
public class RankData {
    /** rank entry id, sent as id to /taskRace/reward */
    public String id;
    public String user_id;
    /** valid tasks; the placeholder row holds "未上榜" */
    public String task_count;
    public String reward;
    /** "1" to "3" are the podium places */
    public String rank;
    /** reward claim: 0 claimable, 1 claimed, 2 the placeholder row */
    public Integer get_status;
}
