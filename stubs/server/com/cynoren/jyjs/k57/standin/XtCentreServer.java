/*
 * Stand-in for the XT SDK server's user-centre calls (not the real server): XtServer hands it every path it does not
 * answer itself. Developer 3 (the user-centre screens) fills it in; until then every such call is refused.
 */
package com.cynoren.jyjs.k57.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public final class XtCentreServer {
    private XtCentreServer() {
    }

    /** Answers call <name> (the NetRequestURL field name) with its form fields; runs holding XtServer's lock. */
    public static void handle(HttpExchange ex, String name, Map<String, String> form) throws IOException {
        XtServer.fail(ex, 0, "未知接口: " + name);
    }
}
