package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;

/** Stand-in for Mob SecVerify: answer of pre-verify. */
public abstract class OperationCallback<T> {
    public abstract void onComplete(T result);

    public abstract void onFailure(VerifyException e);
}
