/*
 * Checks that a SimpleCache built over a folder holding one 42-byte file and one empty subfolder
 * reports a total of 42 bytes when read under the cache's own monitor.
 */
package app.download;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import cache.SimpleCache;

@RunWith(RobolectricTestRunner.class)
public class CacheInitThreadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 10000)
    public void aCacheIsInitialisedOnItsOwnThreadUnderItsLock() throws Exception {
        File dir = new File(folder.getRoot(), "cache");
        dir.mkdirs();
        Files.write(new File(dir, "a").toPath(), new byte[42]);
        // The empty subfolder must add nothing, so the expected total is just the file's 42 bytes.
        new File(dir, "sub").mkdir();
        SimpleCache cache = new SimpleCache(dir, new Object());
        // Reading totalSpace while holding the cache's monitor waits out any work that holds that
        // monitor, and the 10-second timeout fails the test if it is never released.
        synchronized (cache) {
            assertEquals(42, cache.totalSpace);
        }
    }
}
