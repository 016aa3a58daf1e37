/*
 * Recreates parcelled objects of sixteen types through one Parcelable.Creator. The integer fixed
 * at construction picks both the type read in createFromParcel and the element type of the arrays
 * from newArray. The two methods must agree case by case, so adding a type means adding it to both
 * whens under the same number.
 */
package app.parcel

import android.media.MediaDescription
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
import androidx.versionedparcelable.ParcelImpl
import entries.ParcelableEntry
import entries.ParcelableKeyValue
import flags.ParcelableFlag
import holder.ParcelableHolder

/** Parcelable creator shared by several types; [kind] selects the type it reads and allocates. */
class SwitchingParcelableCreator(val kind: Int) : Parcelable.Creator<Any> {
    /**
     * Most kinds delegate to the type's own CREATOR or parcel constructor. Kinds 0 and 8 and the
     * default case read extra fields here, in the order the writer must have written them; any
     * kind outside 0 to 14 reads a ParcelableFlag from one byte, where any nonzero byte means
     * enabled.
     */
    override fun createFromParcel(parcel: Parcel): Any = when (kind) {
        // count is read after the constructor has used the parcel, so it must be the next int
        // written after whatever that constructor reads.
        0 -> ParcelableCounter(parcel).apply { count = parcel.readInt() }
        // Reads a platform MediaDescription and wraps it in the compat class.
        1 -> MediaDescriptionCompat.fromMediaDescription(MediaDescription.CREATOR.createFromParcel(parcel))
        2 -> MediaMetadataCompat.CREATOR.createFromParcel(parcel)
        3 -> RatingCompat.CREATOR.createFromParcel(parcel)
        4 -> ParcelableVolumeInfo(parcel)
        5 -> PlaybackStateCompat.CREATOR.createFromParcel(parcel)
        6 -> BackStackRecordState(parcel)
        7 -> BackStackState(parcel)
        8 -> LaunchedFragmentInfo().apply {
            // who is read before requestCode, so the writer must write the string first and the
            // int second.
            who = parcel.readString()
            requestCode = parcel.readInt()
        }
        9 -> FragmentManagerState(parcel)
        10 -> FragmentState(parcel)
        11 -> ParcelImpl.CREATOR.createFromParcel(parcel)
        12 -> ParcelableHolder(parcel)
        13 -> ParcelableKeyValue(parcel)
        14 -> ParcelableEntry(parcel)
        else -> ParcelableFlag(parcel).apply { enabled = parcel.readByte().toInt() != 0 }
    }

    /**
     * Any kind outside 0 to 14 falls to the same default as in createFromParcel, so an unknown
     * kind allocates ParcelableFlag arrays of the requested size, filled with nulls.
     */
    override fun newArray(size: Int): Array<*> = when (kind) {
        0 -> arrayOfNulls<ParcelableCounter>(size)
        1 -> arrayOfNulls<MediaDescriptionCompat>(size)
        2 -> arrayOfNulls<MediaMetadataCompat>(size)
        3 -> arrayOfNulls<RatingCompat>(size)
        4 -> arrayOfNulls<ParcelableVolumeInfo>(size)
        5 -> arrayOfNulls<PlaybackStateCompat>(size)
        6 -> arrayOfNulls<BackStackRecordState>(size)
        7 -> arrayOfNulls<BackStackState>(size)
        8 -> arrayOfNulls<LaunchedFragmentInfo>(size)
        9 -> arrayOfNulls<FragmentManagerState>(size)
        10 -> arrayOfNulls<FragmentState>(size)
        11 -> arrayOfNulls<ParcelImpl>(size)
        12 -> arrayOfNulls<ParcelableHolder>(size)
        13 -> arrayOfNulls<ParcelableKeyValue>(size)
        14 -> arrayOfNulls<ParcelableEntry>(size)
        else -> arrayOfNulls<ParcelableFlag>(size)
    }
}
