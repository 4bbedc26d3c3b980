/*
 * Stand-in for the device-id service library's MdidSdkHelper (com.bun.miitmdid, not served by any registry): asks
 * for the device's OAID. This host has no device-id service, so it reports "not supported" with an empty OAID, on a
 * thread of its own, as the service answers asynchronously.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public final class MdidSdkHelper {
    private MdidSdkHelper() {
    }

    /** Starts the query; the listener is called once on another thread. Answers 0 (the query started). */
    public static int InitSdk(Context ctx, boolean isLogOn, final IIdentifierListener listener) {
        final IdSupplier none = new IdSupplier() {
            @Override
            public String getOAID() {
                return "";
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(false, none);
            }
        }, "oaid").start();
        return 0;
    }
}
