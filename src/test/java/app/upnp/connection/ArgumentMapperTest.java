/*
 * Checks the two function objects of this package by their results: ArgumentMapper, whose
 * constructor number picks how an input is labelled, kept or dropped, and UnitFailureHandler,
 * every kind of which is expected to return Unit.
 */
package app.upnp.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.concurrent.Executors;
import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArgumentMapperTest {
    @Test
    public void mapsAndFiltersByMode() {
        // The Speed input of Play is read from jUPnP's AVTransport service through its annotation
        // binder, so mode 0 is tested on a real argument and must give its name followed by its
        // datatype in parentheses.
        Object speed = new AnnotationLocalServiceBinder().read(AbstractAVTransportService.class)
                .getAction("Play").getInputArgument("Speed");
        assertEquals("Speed (string)", new ArgumentMapper(0).invoke(speed));
        ExecutorCoroutineDispatcher executor = ExecutorsKt.from(Executors.newSingleThreadExecutor());
        assertSame(Dispatchers.getUnconfined(), new ArgumentMapper(1).invoke(Dispatchers.getUnconfined()));
        assertNull(new ArgumentMapper(1).invoke("text"));
        // Mode 2 keeps an executor-backed dispatcher but drops Unconfined, which mode 1 keeps;
        // mode 3 returns its input unchanged.
        assertSame(executor, new ArgumentMapper(2).invoke(executor));
        assertNull(new ArgumentMapper(2).invoke(Dispatchers.getUnconfined()));
        assertSame(speed, new ArgumentMapper(3).invoke(speed));
        executor.close();
    }

    @Test
    public void unitFailureHandlerReturnsUnitForEveryKind() {
        for (UnitFailureHandler handler : new UnitFailureHandler[] {UnitFailureHandler.DEFAULT_INSTANCE,
                UnitFailureHandler.ALT_INSTANCE, UnitFailureHandler.THIRD_INSTANCE, UnitFailureHandler.FOURTH_INSTANCE,
                new UnitFailureHandler(9)}) {
            assertEquals(Unit.INSTANCE, handler.invoke(null));
        }
    }
}
