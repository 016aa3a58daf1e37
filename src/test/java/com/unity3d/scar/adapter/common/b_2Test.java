/*
 * Checks two SCAR adapter classes only through their public fields: the error made from a show
 * request, and a counter that is run on another thread.
 */
package com.unity3d.scar.adapter.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class b_2Test {

    @Test
    public void notLoadedErrorNamesThePlacement() {
        H3.b_2 request = new H3.b_2();
        request.a = "video";
        request.b = "query-7";
        b_2 error = b_2.a(request);
        String message = "Cannot show ad that is not loaded for placement video";
        assertEquals(c_2.AD_NOT_LOADED_ERROR, error.type);
        assertEquals("GMA", error.getDomain());
        assertEquals(message, error.description);
        assertArrayEquals(new Object[] {"video", "query-7", message}, error.arguments);
    }

    @Test
    public void counterCountsUnderItsLock() throws InterruptedException {
        a_2 counter = new a_2();
        Thread thread = new Thread(counter::a);
        // While the test holds the counter's monitor, the call is expected to block: after a 200
        // ms wait the thread is still alive and the count is 0, and once the monitor is released
        // the count reaches 1.
        synchronized (counter) {
            thread.start();
            thread.join(200);
            assertTrue(thread.isAlive());
            assertEquals(0, counter.a);
        }
        thread.join();
        assertEquals(1, counter.a);
    }
}
