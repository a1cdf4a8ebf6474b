package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

/** Stand-in for the MSA OAID SDK: ids of a device; empty when made without them. */
public class IdSupplierImpl implements IdSupplier {
    private final boolean supported;
    private final String oaid;

    public IdSupplierImpl() {
        this(false, "");
    }

    public IdSupplierImpl(boolean supported, String oaid) {
        this.supported = supported;
        this.oaid = oaid;
    }

    @Override
    public boolean isSupported() {
        return supported;
    }

    @Override
    public String getOAID() {
        return oaid;
    }
}
