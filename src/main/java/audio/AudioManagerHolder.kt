package audio

import android.media.AudioManager

/** The application's AudioManager, once fetched. */
object AudioManagerHolder {
    @JvmStatic
    @Volatile
    var audioManager: AudioManager? = null
}
