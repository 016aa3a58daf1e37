/*
 * Callback with a finish step that may throw IOException, and a cancel step.
 */
package app.callback;

import java.io.IOException;

public interface Callback2 {

    void finish() throws IOException;

    void cancel();
}
