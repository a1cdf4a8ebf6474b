/*
 * Holds five values as public fields with matching getters and setters; it has no logic of its
 * own, so any code may read or write the fields directly.
 */
package com.lorlator.chengyusuji.bean;

public class AppList {
    /**
     * A plain long field; getHashCode returns it, and it does not override Object.hashCode().
     */
    public long hashCode;
    public String list;
    public long loginWay;
    public String shareCode;
    public String teacher;

    public long getHashCode() {
        return hashCode;
    }

    public String getList() {
        return list;
    }

    public long getLoginWay() {
        return loginWay;
    }

    public String getShareCode() {
        return shareCode;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setHashCode(long hashCode) {
        this.hashCode = hashCode;
    }

    public void setList(String list) {
        this.list = list;
    }

    public void setLoginWay(long loginWay) {
        this.loginWay = loginWay;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }
}
