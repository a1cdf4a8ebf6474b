/*
 * Pairs an int type code with a phone string. The three negative constants name the expected
 * codes, but any int is accepted. Phone defaults to the empty string, while the constructor and
 * setter store whatever they are given, null included.
 */
package com.lorlator.chengyusuji.Event;

public class PhoneEvent {
    int type = 0;

    public static final int PHONE_EXIST = -1;
    public static final int PHONE_NULL = -2;
    public static final int PHONE_ERROR = -3;

    private String phone = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public PhoneEvent(int type, String phone) {
        this.type = type;
        this.phone = phone;
    }

}
