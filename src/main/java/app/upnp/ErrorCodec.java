/*
 * Turns a Throwable into a three-element error list, with the fields taken from a DlnaException
 * when it is one.
 */
package app.upnp;

import android.util.Log;
import java.util.Arrays;
import java.util.List;

/** Encodes a failure as a Pigeon error reply: code, message, details. */
public final class ErrorCodec {
    private ErrorCodec() {
    }

    public static List<Object> encodeError(Throwable error) {
        if (error instanceof DlnaException) {
            DlnaException e = (DlnaException) error;
            return Arrays.asList(e.getCode(), e.getMessage(), e.getDetails());
        }
        // Otherwise the code is the simple class name, e.g. IllegalStateException, and the details
        // join the cause, printed as null when absent, with the stack trace.
        return Arrays.asList(error.getClass().getSimpleName(), error.toString(),
                "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    }
}
