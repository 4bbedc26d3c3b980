/*
 * Stand-in for xUtils3's entry class org.xutils.x (the library is served by no registry here): only what the
 * SDK calls, the Application it was initialised with.
 */
package org.xutils;

import android.app.Application;

public final class x {
    private static Application app;

    private x() {
    }

    /** The Application given to {@link Ext#init}; null before it. */
    public static Application app() {
        // Gives null when no Application was set, unlike xUtils3, which throws a RuntimeException
        // asking for x.Ext.init.
        return app;
    }

    public static class Ext {
        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }
    }
}
