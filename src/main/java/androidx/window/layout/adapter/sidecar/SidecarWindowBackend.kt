package androidx.window.layout.adapter.sidecar

import java.util.function.Consumer
import windowlayout.LayoutInfo

/** The sidecar window backend. */
class SidecarWindowBackend {
    /** A window layout [callback] registered with the backend. */
    class WindowLayoutChangeCallbackWrapper(val callback: Consumer<LayoutInfo>)
}
