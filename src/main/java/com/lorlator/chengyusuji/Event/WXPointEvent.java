/*
 * Carries one PointRecord, stored as passed in a public field.
 */
package com.lorlator.chengyusuji.Event;

import com.lorlator.chengyusuji.bean.PointRecord;

public class WXPointEvent {

    public PointRecord pointRecord;

    public WXPointEvent(PointRecord pr) {
        this.pointRecord = pr;
    }
}
