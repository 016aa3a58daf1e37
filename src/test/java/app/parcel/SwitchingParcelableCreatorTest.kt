/*
 * Round-trips one sample of each Parcelable kind through SwitchingParcelableCreator. Each sample
 * is written, then read back through the creator picked by its kind number. The result must have
 * the same class, consume every byte and write identical bytes. Kinds 0 to 15 cover media-compat
 * types, fragment state types, a versioned-parcelable wrapper and the app's own counter, entry,
 * flag and holder types.
 */
package app.parcel

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.ParcelableVolumeInfo
import android.support.v4.media.session.PlaybackStateCompat

import androidx.fragment.app.BackStackRecordState
import androidx.fragment.app.BackStackState
import androidx.fragment.app.FragmentManagerState
import androidx.fragment.app.FragmentState
import androidx.fragment.app.LaunchedFragmentInfo
import androidx.media.AudioAttributesCompat
import androidx.versionedparcelable.ParcelImpl
import entries.ParcelableEntry
import entries.ParcelableKeyValue
import flags.ParcelableFlag
import holder.ParcelableHolder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SwitchingParcelableCreatorTest {

    /**
     * Writes with flags 0 and returns the raw bytes, recycling the parcel after they are copied
     * out.
     */
    private fun bytes(p: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        p.writeToParcel(parcel, 0)
        return parcel.marshall().also { parcel.recycle() }
    }

    /** Reads [p]'s bytes through the kind's creator: same type, every byte consumed, same bytes written back. */
    private fun assertRoundTrip(kind: Int, p: Parcelable) {
        val written = bytes(p)
        val parcel = Parcel.obtain()
        parcel.unmarshall(written, 0, written.size)
        // Rewinds so the creator reads from the first byte.
        parcel.setDataPosition(0)
        // The kind number picks which type the creator builds, so it must match the sample passed
        // with it.
        val creator = SwitchingParcelableCreator(kind)
        val read = creator.createFromParcel(parcel) as Parcelable
        assertEquals("kind $kind", p.javaClass, read.javaClass)
        // A position equal to the size proves the creator read every byte the writer wrote.
        assertEquals("kind $kind consumed", parcel.dataSize(), parcel.dataPosition())
        assertArrayEquals("kind $kind", written, bytes(read))
        // newArray must build an array typed to the sample's own class, not a general Parcelable
        // array.
        assertEquals(p.javaClass, creator.newArray(2).javaClass.componentType)
    }

    @Test
    fun everyKindReadsBackWhatItsWriterWrote() {
        assertRoundTrip(0, ParcelableCounter(Bundle()).apply { count = 7 })
        assertRoundTrip(1, MediaDescriptionCompat.Builder().setMediaId("m").setTitle("Title").build())
        assertRoundTrip(2, MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_TITLE, "T").build())
        assertRoundTrip(3, RatingCompat.newStarRating(RatingCompat.RATING_5_STARS, 4f))
        assertRoundTrip(4, ParcelableVolumeInfo(1, 3, 2, 15, 9))
        assertRoundTrip(5, PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PLAYING, 1500L, 1f).build())
        // This one record is reused inside the back-stack state and the manager state, so those
        // kinds also read it as a nested value.
        val record = BackStackRecordState(intArrayOf(1, 2), arrayListOf("w"), intArrayOf(3), intArrayOf(4), 4097, "n", 2, 0,
            "title", 0, null, arrayListOf("s"), arrayListOf("t"), true)
        val stack = BackStackState(arrayListOf("w"), arrayListOf(record))
        val launched = LaunchedFragmentInfo().apply { who = "who"; requestCode = 42 }
        assertRoundTrip(6, record)
        assertRoundTrip(7, stack)
        assertRoundTrip(8, launched)
        // The manager state nests the record, the back-stack state and the launched info, so all
        // three readers run inside kind 9.
        assertRoundTrip(9, FragmentManagerState(arrayListOf("a"), arrayListOf("a"), arrayOf(record), 1, "a", arrayListOf("k"),
            arrayListOf(stack), arrayListOf(launched)))
        assertRoundTrip(10, FragmentState("F", "who", true, false, 5, 6, "tag", false, true, false, true, 4, null, -1, true))
        // ParcelImpl wraps a versioned parcelable, and kind 11 must rebuild the wrapper around it.
        assertRoundTrip(11, ParcelImpl(AudioAttributesCompat.Builder().setUsage(AudioAttributesCompat.USAGE_MEDIA).build()))
        assertRoundTrip(12, ParcelableHolder(ParcelableKeyValue("k", "v")))
        // A null value must survive the round trip with the same bytes.
        assertRoundTrip(13, ParcelableKeyValue("key", null))
        assertRoundTrip(14, ParcelableEntry("volume", 11))
        assertRoundTrip(15, ParcelableFlag(Bundle()).apply { enabled = true })
    }
}
