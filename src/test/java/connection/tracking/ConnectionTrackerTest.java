/*
 * Tests ConnectionTracker's bind and unbind against Robolectric's shadow application. A successful
 * bind must record the connection in the connections map, and an unbind must remove it. A refused,
 * failed or zzt-typed bind must leave no record. getInstance is expected to return the same object
 * each time, so records from earlier tests can remain, and each test therefore builds its own
 * connection objects.
 */
package connection.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.google.android.gms.common.internal.zzt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final ConnectionTracker tracker = ConnectionTracker.getInstance();
    private final Intent intent = new Intent().setComponent(new ComponentName("com.example.other", "com.example.other.Svc"));

    static class Connection implements ServiceConnection {
        @Override public void onServiceConnected(ComponentName name, IBinder service) {}
        @Override public void onServiceDisconnected(ComponentName name) {}
    }

    static class Untracked extends Connection implements zzt {}

    @Test
    public void bindRecordsAndUnbindForgets() {
        assertSame(tracker, ConnectionTracker.getInstance());
        Connection conn = new Connection();
        List<Runnable> onExecutor = new ArrayList<>();
        // The last argument is an executor; the test expects bind to hand it exactly one Runnable
        // and to map the connection to itself.
        assertTrue(tracker.bind(app, "test", intent, conn, 1, onExecutor::add));
        assertSame(conn, tracker.connections.get(conn));
        assertEquals(1, onExecutor.size());
        tracker.unbind(app, conn);
        assertFalse(tracker.connections.containsKey(conn));
        // Unbind must both drop the record and pass the connection on to the context's
        // unbindService.
        assertTrue(shadowApp.getUnboundServiceConnections().contains(conn));
    }

    @Test
    public void refusedOrFailedBindLeavesNoRecord() {
        PackageInfo stopped = new PackageInfo();
        stopped.packageName = "com.example.stopped";
        stopped.applicationInfo = new ApplicationInfo();
        stopped.applicationInfo.packageName = stopped.packageName;
        stopped.applicationInfo.flags = ApplicationInfo.FLAG_STOPPED;
        shadowOf(app.getPackageManager()).installPackage(stopped);
        Connection conn = new Connection();
        Intent toStopped = new Intent().setComponent(new ComponentName(stopped.packageName, "Svc"));
        // A target package flagged as stopped must make bind return false, with no connection
        // bound in the shadow.
        assertFalse(tracker.bind(app, "test", toStopped, conn, 1, null));
        assertTrue(shadowApp.getBoundServiceConnections().isEmpty());

        shadowApp.declareComponentUnbindable(intent.getComponent());
        // Here bindService itself reports false; the same conn object is reused, so this check
        // shows that nothing was recorded for it.
        assertFalse(tracker.bind(app, "test", intent, conn, 1, null));
        assertFalse(tracker.connections.containsKey(conn));

        shadowApp.setThrowInBindService(new SecurityException("denied"));
        // A SecurityException from bindService must reach the caller and still leave no record.
        assertThrows(SecurityException.class, () -> tracker.bind(app, "test", intent, conn, 1, null));
        assertFalse(tracker.connections.containsKey(conn));
    }

    @Test
    public void untrackedIsNeverRecordedAndUnbindErrorsAreSwallowed() {
        Untracked untracked = new Untracked();
        // A connection that implements zzt binds normally but is not recorded.
        assertTrue(tracker.bind(app, "test", intent, untracked, 1, null));
        assertFalse(tracker.connections.containsKey(untracked));

        Connection conn = new Connection();
        tracker.bind(app, "test", intent, conn, 1, null);
        // An IllegalArgumentException from unbindService must be swallowed for both kinds of
        // connection, and the record is dropped anyway.
        shadowApp.setUnbindServiceShouldThrowIllegalArgument(true);
        tracker.unbind(app, conn);
        tracker.unbind(app, untracked);
        assertFalse(tracker.connections.containsKey(conn));
    }
}
