package androidx.window.layout.adapter.sidecar

import java.util.function.Consumer
import windowlayout.LayoutInfo

/** The sidecar window backend. */
class a_2 {
    /** A window layout callback [c] registered with the backend. */
    class c_2(val c: Consumer<LayoutInfo>)
}
