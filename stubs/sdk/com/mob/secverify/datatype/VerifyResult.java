package com.mob.secverify.datatype;

/** Stand-in for Mob SecVerify: the operator's tokens of a one-tap login. */
public class VerifyResult {
    private final String opToken;
    private final String token;
    private final String operator;

    public VerifyResult(String opToken, String token, String operator) {
        this.opToken = opToken;
        this.token = token;
        this.operator = operator;
    }

    public String getOpToken() {
        return opToken;
    }

    public String getToken() {
        return token;
    }

    public String getOperator() {
        return operator;
    }
}
