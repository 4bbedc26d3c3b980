/*
 * Stand-in for xUtils3's org.xutils.common.Callback (the library is served by no registry here): only the
 * exception a cancelled request reports, the one member the SDK names.
 */
package org.xutils.common;

public interface Callback {

    /** What a cancelled request hands to its callback. */
    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
