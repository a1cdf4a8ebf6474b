/*
 * Wraps one boolean flag; passing a null Boolean throws while unboxing.
 */
package com.lorlator.chengyusuji.Event;

public class WXLoginEvent {

    public boolean flag = false;

    public WXLoginEvent(Boolean b){
        flag = b;
    }
}
