/*
 * Stand-in for the device-id service library's IIdentifierListener (com.bun.supplier, not served by any registry):
 * the callback that receives the device ids.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
