/*
 * Holds one int share type, given at construction or through the setter. The named constants are
 * negative codes for share targets, and the field starts at zero.
 */
package com.lorlator.chengyusuji.Event;

public class NewShareEvent {
    int type = 0;
    public static final int QQ = -4;
    public static final int QZONE = -5;
    public static final int WEI_BO = -3;
    public static final int FRIENDS = -1;
    public static final int TIMELINES = -2;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NewShareEvent(int type){
        this.type = type;
    }

}
