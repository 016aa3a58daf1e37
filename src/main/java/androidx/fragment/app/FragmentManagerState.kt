/*
 * Saves a fragment manager's state and rebuilds it from a Parcel. The constructor reads the eight
 * values in the order writeToParcel writes them. Each creator is typed as Any, so every typed list
 * or array is cast to its element class after reading.
 */
package androidx.fragment.app

import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchingParcelableCreator

/** A fragment manager's saved state. */
class FragmentManagerState(
    val active: ArrayList<String>?,
    val added: ArrayList<String>?,
    val backStack: Array<BackStackRecordState>?,
    val backStackIndex: Int,
    val primaryNavActiveWho: String?,
    val backStackStateKeys: ArrayList<String>?,
    val backStackStates: ArrayList<BackStackState>?,
    val launchedFragments: ArrayList<LaunchedFragmentInfo>?,
) : Parcelable {

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(), parcel.createStringArrayList(),
        parcel.createTypedArray(BackStackRecordState.CREATOR) as Array<BackStackRecordState>?, parcel.readInt(), parcel.readString(),
        parcel.createStringArrayList(), parcel.createTypedArrayList(BackStackState.CREATOR) as ArrayList<BackStackState>?,
        parcel.createTypedArrayList(LaunchedFragmentInfo.CREATOR) as ArrayList<LaunchedFragmentInfo>?,
    )

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(active)
        out.writeStringList(added)
        // backStack is an array, so it pairs writeTypedArray with createTypedArray. The other
        // typed values are lists and pair writeTypedList with createTypedArrayList. Each write
        // must match its read.
        out.writeTypedArray(backStack, flags)
        out.writeInt(backStackIndex)
        out.writeString(primaryNavActiveWho)
        out.writeStringList(backStackStateKeys)
        out.writeTypedList(backStackStates)
        out.writeTypedList(launchedFragments)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = SwitchingParcelableCreator(9)
    }
}
