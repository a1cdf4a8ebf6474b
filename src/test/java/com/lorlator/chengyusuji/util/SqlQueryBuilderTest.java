package com.lorlator.chengyusuji.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The SQL the app sends to its backend for point records and sums. */
public class SqlQueryBuilderTest {

    @Test
    public void pageOfRecordsKeepsConditionOrderAndQuotesValues() {
        String sql = new SqlQueryBuilder("axlz_PointRecord")
                .addWhereEqualTo("userId", "it's")
                .addWhereGreaterThanOrEqualTo("changeType", 3)
                .order("-createdAt")
                .limit(20, 10)
                .build();
        assertEquals("SELECT * FROM `axlz_PointRecord` WHERE `userId` = 'it''s' AND `changeType` >= 3"
                + " ORDER BY `createdAt` DESC LIMIT 20, 10", sql);
    }

    @Test
    public void aggregateWinsOverSelectAndDefaultsToZero() {
        String sql = new SqlQueryBuilder("axlz_PointRecord").select("a", " ").sum("changePoint").build();
        assertEquals("SELECT COALESCE(SUM(`changePoint`), 0) AS _sumChangePoint FROM `axlz_PointRecord`", sql);
    }

    @Test(expected = IllegalArgumentException.class)
    public void nullValueIsRefused() {
        new SqlQueryBuilder("t").addWhereEqualTo("k", null);
    }
}
