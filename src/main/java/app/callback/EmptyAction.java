/*
 * Action2 implementation whose onStart does nothing, used where a no-op action is needed.
 */
package app.callback;

public final class EmptyAction implements Action2 {
    @Override
    public final void onStart() {
    }
}
