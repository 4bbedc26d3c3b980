package com.cynoren.jyjs.k57.host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of every Robolectric test and of the start: the host's part is in place and the stand-ins are up. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostCase {
    @Before
    public void hostUp() throws Exception {
        Host.prepare();
        com.cynoren.jyjs.k57.standin.StandIn.start();
    }
}
