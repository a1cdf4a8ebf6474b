/*
 * Wraps one public String, type; the constructor replaces its empty default.
 */
package com.lorlator.chengyusuji.Event;

public class TaskTypeUpdateEvent {

    public TaskTypeUpdateEvent(String s){
        type = s;
    }
    public String type = "";
}
