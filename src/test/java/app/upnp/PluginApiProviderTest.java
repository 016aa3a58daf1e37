/*
 * Checks what PluginApiProvider.invoke returns for each kind number: 0 gives the DLNA codec, 1
 * gives Unit after setting InitTrigger.value to 1, 2 gives a new LazyHolder each time, 3 gives a
 * fixed int, and 4 to 8 give a plain StandardMessageCodec.
 */
package app.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import initialization.InitTrigger;
import io.flutter.plugin.common.StandardMessageCodec;
import kotlin.Unit;
import org.junit.Test;

public class PluginApiProviderTest {
    @Test
    public void eachKindGivesItsValue() {
        assertTrue(new PluginApiProvider(0).invoke() instanceof MediaCastMessageCodec);
        assertEquals(Unit.INSTANCE, new PluginApiProvider(1).invoke());
        assertEquals(1, InitTrigger.value);
        Object holder = new PluginApiProvider(2).invoke();
        assertTrue(holder instanceof LazyHolder);
        // A second kind-2 provider gives a different holder, so nothing is shared between
        // providers.
        assertNotSame(holder, new PluginApiProvider(2).invoke());
        assertEquals(33554432, new PluginApiProvider(3).invoke());
        for (int type = 4; type <= 8; type++) {
            // Comparing exact classes rejects any subclass.
            assertEquals(StandardMessageCodec.class, new PluginApiProvider(type).invoke().getClass());
        }
    }
}
