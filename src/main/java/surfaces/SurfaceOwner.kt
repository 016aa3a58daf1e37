package surfaces

import android.graphics.SurfaceTexture
import android.view.Surface
import playback.ComponentListener
import java.util.concurrent.CopyOnWriteArrayList

/** Owns the surface that a GL view renders to, and the players' listeners that use it. */
class SurfaceOwner {
    var surfaceTexture: SurfaceTexture? = null
    var surface: Surface? = null
    val listeners = CopyOnWriteArrayList<ComponentListener>()
}
