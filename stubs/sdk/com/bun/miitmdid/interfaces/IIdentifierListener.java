package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK: receives the device's ids. */
public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
