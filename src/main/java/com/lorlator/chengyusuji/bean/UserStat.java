/*
 * Mutable holder of an explain string, an int stat and a ver string. The fields are public and are
 * also reachable through plain getters and setters.
 */
package com.lorlator.chengyusuji.bean;

public class UserStat {

    public String explain;
    public int stat;
    public String ver;

    public String getExplain() {
        return explain;
    }

    public int getStat() {
        return stat;
    }

    public String getVer() {
        return ver;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

}
