/*
 * Plain mutable holder for an object id, a tips string and an int type. Each field is read and
 * written through its own getter and setter, with no checks.
 */
package com.lorlator.chengyusuji.bean;

public class QuickSetting {

    private String objectId;
    private String tips;
    private int type;

    public String getObjectId() {
        return objectId;
    }

    public String getTips() {
        return tips;
    }

    public int getType() {
        return type;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setType(int type) {
        this.type = type;
    }

}
