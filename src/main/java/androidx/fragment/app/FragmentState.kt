/*
 * Saves one fragment's state and rebuilds it from a Parcel. The constructor reads the fifteen
 * values in writeToParcel's order: four strings, four ints and seven booleans. Each boolean is
 * written as 1 or 0 and read back as "not 0", so any non-zero int reads as true.
 */
package androidx.fragment.app

import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchingParcelableCreator

/** A fragment's saved state. */
class FragmentState(
    val className: String?,
    val who: String?,
    val fromLayout: Boolean,
    val inDynamicContainer: Boolean,
    val fragmentId: Int,
    val containerId: Int,
    val tag: String?,
    val retainInstance: Boolean,
    val removing: Boolean,
    val detached: Boolean,
    val hidden: Boolean,
    val maxLifecycleState: Int,
    val targetWho: String?,
    val targetRequestCode: Int,
    val userVisibleHint: Boolean,
) : Parcelable {

    /**
     * The argument order must follow writeToParcel. Swapping two reads of the same type, such as
     * fragmentId and containerId, would still parse but would swap the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readInt() != 0, parcel.readInt() != 0,
        parcel.readInt(), parcel.readInt(), parcel.readString(),
        parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
        parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readInt() != 0,
    )

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(className)
        out.writeString(who)
        out.writeInt(if (fromLayout) 1 else 0)
        out.writeInt(if (inDynamicContainer) 1 else 0)
        out.writeInt(fragmentId)
        out.writeInt(containerId)
        out.writeString(tag)
        out.writeInt(if (retainInstance) 1 else 0)
        out.writeInt(if (removing) 1 else 0)
        out.writeInt(if (detached) 1 else 0)
        out.writeInt(if (hidden) 1 else 0)
        out.writeInt(maxLifecycleState)
        out.writeString(targetWho)
        out.writeInt(targetRequestCode)
        out.writeInt(if (userVisibleHint) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = SwitchingParcelableCreator(10)
    }
}
