/*
 * Mutable ranking entry holding a rank, its change, a point score and a share code, exposed only
 * through plain getters and setters with no validation.
 */
package com.lorlator.chengyusuji.bean;

public class RankRecord {

    private int rank;           // 排名
    private int change;         // 排名升降
    /**
     * The point is a double, so fractional scores are stored unrounded, unlike the integer rank
     * and change.
     */
    private double point;       // 积分
    private String shareCode;   // 分享码

    public int getChange() {
        return change;
    }

    public double getPoint() {
        return point;
    }

    public int getRank() {
        return rank;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setChange(int change) {
        this.change = change;
    }

    public void setPoint(double point) {
        this.point = point;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

}
