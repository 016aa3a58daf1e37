/*
 * Maps one value to another by a mode fixed at construction: it formats a UPnP action argument as
 * text, narrows a value to a coroutine dispatcher type, or passes it through unchanged.
 */
package app.upnp.connection;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import org.jupnp.model.meta.ActionArgument;

public final class ArgumentMapper implements Function1<Object, Object> {
    /**
     * Selects the branch in invoke; 0, 1 and 2 have their own mappings, and any other value
     * returns the input as is.
     */
    public final int mode;

    public ArgumentMapper(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke(Object obj) {
        CoroutineDispatcher element;
        switch (this.mode) {
            case 0:
                // Mode 0 requires an ActionArgument; any other input throws ClassCastException at
                // this cast.
                ActionArgument actionArgument = (ActionArgument) obj;
                // Example: an argument named InstanceID whose datatype display string is ui4
                // becomes "InstanceID (ui4)".
                return actionArgument.getName() + " (" + actionArgument.getDatatype().getDisplayString() + ")";
            case 1:
                // Inputs of another type, and null, map to null instead of throwing.
                if (obj instanceof CoroutineDispatcher) {
                    element = (CoroutineDispatcher) obj;
                } else {
                    element = null;
                }
                return element;
            case 2:
                if (obj instanceof ExecutorCoroutineDispatcher) {
                    return (ExecutorCoroutineDispatcher) obj;
                }
                return null;
            default:
                return obj;
        }
    }
}
