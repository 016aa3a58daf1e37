/*
 * Checks that a ParcelException's message is the given text followed by the parcel's current
 * position and total size.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelExceptionTest {

    @Test
    public void messageNamesPositionAndSize() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(1);
        parcel.writeInt(2);
        // Two ints make the size 8, and moving to 4 puts the position after the first one.
        parcel.setDataPosition(4);
        assertEquals("bad tag Parcel: pos=4 size=8", new ParcelException("bad tag", parcel).getMessage());
    }
}
