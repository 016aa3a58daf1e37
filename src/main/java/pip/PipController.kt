package pip

import android.app.Activity
import android.os.Handler
import android.support.v4.media.session.MediaSessionCompat

/** Watches an [activity] in picture-in-picture mode with a [pipCheck] posted on [handler]. */
class PipController {
    var activity: Activity? = null
    var handler: Handler? = null
    var pipCheck: Runnable? = null
}

/** A video player's media session. */
class PlayerSession {
    var mediaSession: MediaSessionCompat? = null

    fun setActive(active: Boolean) {
        mediaSession?.isActive = active
    }
}
