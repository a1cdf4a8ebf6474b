package com.mob.secverify.common.exception;

/** Stand-in for Mob SecVerify: a failed pre-verify or verify. */
public class VerifyException extends Exception {
    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
