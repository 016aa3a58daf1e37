/*
 * Saves a back stack as its fragment names and its records' states, and rebuilds both from a
 * Parcel. writeTypedList writes each record without a class name, so the reader must use
 * BackStackRecordState.CREATOR and cast the result.
 */
package androidx.fragment.app

import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchingParcelableCreator

/** A saved back stack: the fragments it holds and its records. */
class BackStackState(val fragments: ArrayList<String>?, val transactions: ArrayList<BackStackRecordState>?) : Parcelable {

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(), parcel.createTypedArrayList(BackStackRecordState.CREATOR) as ArrayList<BackStackRecordState>?,
    )

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(fragments)
        out.writeTypedList(transactions)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = SwitchingParcelableCreator(7)
    }
}
