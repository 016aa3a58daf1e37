/*
 * Keeps a process-wide set of ServiceConnections bound through bind, so that unbind can treat
 * tracked and untracked connections differently. Before binding to a named component, bind refuses
 * packages in the stopped state. It records the connection, then calls the platform bind, using
 * the executor overload on API 29 and later when an executor is given. A record is dropped if
 * binding throws or returns false. unbind removes a tracked record and swallows the errors the
 * platform raises for connections that are not bound.
 */
package connection.tracking;

import com.google.android.gms.common.wrappers.Wrappers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zzt;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Records ServiceConnections bound through bind so unbind can tell tracked ones from untracked
 * ones. zzt (untracked) instances are never recorded.
 */
public final class ConnectionTracker {

    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the lock
     * in the double-checked getInstance.
     */
    public static volatile ConnectionTracker instance = null;

    public static final Object lock = new Object();

    /**
     * Maps each tracked connection to itself, so containsKey and get work by the connection's own
     * equality.
     */
    public final ConcurrentHashMap connections = new ConcurrentHashMap();

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        ConnectionTracker connectionTracker = instance;
        Preconditions.checkNotNull(connectionTracker);
        return connectionTracker;
    }

    /**
     * A tracked connection is unbound through its stored instance, and the finally removes its
     * record even when unbindService throws. zzt and untracked connections go straight to
     * unbindService, with the same exceptions ignored.
     */
    public void unbind(Context context, ServiceConnection serviceConnection) {
        if (!(serviceConnection instanceof zzt)) {
            ConcurrentHashMap concurrentHashMap = this.connections;
            if (concurrentHashMap.containsKey(serviceConnection)) {
                try {
                    context.unbindService((ServiceConnection) concurrentHashMap.get(serviceConnection));
                    return;
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
                    return;
                } finally {
                    concurrentHashMap.remove(serviceConnection);
                }
            }
        }
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
        }
    }

    public boolean bind(Context context, String caller, Intent intent, ServiceConnection serviceConnection, int flags, Executor executor) {
        boolean bindService;
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // 0x200000 is ApplicationInfo.FLAG_STOPPED
                if ((Wrappers.packageManager(context).getApplicationInfo(packageName, 0).flags & 2097152) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        if (!(serviceConnection instanceof zzt)) {
            ConcurrentHashMap concurrentHashMap = this.connections;
            // previous is non-null only if an equal connection is already tracked; a rebinding of
            // the same instance passes the identity check and logs nothing.
            ServiceConnection previous = (ServiceConnection) concurrentHashMap.putIfAbsent(serviceConnection, serviceConnection);
            if (previous != null && serviceConnection != previous) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, caller, intent.getAction()));
            }
            try {
                // The executor overload of bindService exists only from API 29, so older versions
                // fall back to the flags-only form.
                if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                    bindService = context.bindService(intent, flags, executor, serviceConnection);
                } else {
                    bindService = context.bindService(intent, serviceConnection, flags);
                }
            } catch (Throwable t) {
                // The two-argument remove drops the record only if it still maps to this
                // connection, leaving a concurrent equal entry alone.
                concurrentHashMap.remove(serviceConnection, serviceConnection);
                throw t;
            }
            if (!bindService) {
                concurrentHashMap.remove(serviceConnection, serviceConnection);
            }
            return bindService;
        }
        // zzt connections are bound without being recorded, so unbind never finds them in the map.
        if (Build.VERSION.SDK_INT >= 29 && executor != null) {
            return context.bindService(intent, flags, executor, serviceConnection);
        }
        return context.bindService(intent, serviceConnection, flags);
    }
}
