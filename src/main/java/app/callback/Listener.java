/*
 * Single-method callback with no arguments and no return value.
 */
package app.callback;

public interface Listener {

    void onComplete();
}
