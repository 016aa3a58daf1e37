package br.com.felnanuke2.media_cast_dlna.upnp;

import android.util.Log;
import org.jupnp.android.AndroidUpnpServiceImpl;

/** The plugin's UPnP service: destroying it tolerates a stack that is missing or fails to stop. */
public class NullSafeAndroidUpnpServiceImpl extends AndroidUpnpServiceImpl {
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (RuntimeException e) {
            Log.w("NullSafeUpnpService", "UPnP service shutdown failed", e);
        }
    }
}
