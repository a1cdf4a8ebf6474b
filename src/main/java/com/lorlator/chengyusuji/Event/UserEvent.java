package com.lorlator.chengyusuji.Event;

/**
 * Result of a login or a user update: 1 logged in, -1 login failed (msg says why), -2 device id
 * missing (msg is the account), 2 user updated.
 */
public class UserEvent {
    private final int type;
    private final String msg;

    public UserEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
