package androidx.fragment.app

import android.os.Parcel
import android.os.Parcelable
import app.parcel2.SwitchingParcelableCreator

/** A fragment manager's saved state. */
class e0_2(
    val active: ArrayList<String>?,
    val added: ArrayList<String>?,
    val backStack: Array<b_2>?,
    val backStackIndex: Int,
    val primaryNavActiveWho: String?,
    val backStackStateKeys: ArrayList<String>?,
    val backStackStates: ArrayList<c_2>?,
    val launchedFragments: ArrayList<Z_2>?,
) : Parcelable {

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(), parcel.createStringArrayList(),
        parcel.createTypedArray(b_2.CREATOR) as Array<b_2>?, parcel.readInt(), parcel.readString(),
        parcel.createStringArrayList(), parcel.createTypedArrayList(c_2.CREATOR) as ArrayList<c_2>?,
        parcel.createTypedArrayList(Z_2.CREATOR) as ArrayList<Z_2>?,
    )

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(active)
        out.writeStringList(added)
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
