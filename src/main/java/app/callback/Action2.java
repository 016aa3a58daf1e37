/*
 * Declares a callback with one method, onStart, which takes no arguments and returns nothing.
 */
package app.callback;

public interface Action2 {

    void onStart();
}
