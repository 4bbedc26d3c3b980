/*
 * Stand-in for the device-id service library's IdSupplier (com.bun.supplier, not served by any registry): what the
 * service reports about the device ids. Only the member the code calls.
 */
package com.bun.supplier;

public interface IdSupplier {
    /** The device's OAID, or "" when there is none. */
    String getOAID();
}
