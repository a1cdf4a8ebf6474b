package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;

/** Stand-in for Mob SecVerify: answer of the one-tap login page. */
public abstract class VerifyCallback {
    public abstract void onComplete(VerifyResult result);

    public abstract void onFailure(VerifyException e);

    public abstract void onOtherLogin();

    public abstract void onUserCanceled();
}
