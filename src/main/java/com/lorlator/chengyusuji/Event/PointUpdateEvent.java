/*
 * Carries a single public int, change, set by the constructor.
 */
package com.lorlator.chengyusuji.Event;

public class PointUpdateEvent {
    public  int change;
    public PointUpdateEvent(int tc){
        change = tc;
    }
}
