package androidx.fragment.app

import android.os.Parcel
import android.os.Parcelable
import app.parcel2.SwitchingParcelableCreator

/** A saved back stack: the fragments it holds and its records. */
class c_2(val fragments: ArrayList<String>?, val transactions: ArrayList<b_2>?) : Parcelable {

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(), parcel.createTypedArrayList(b_2.CREATOR) as ArrayList<b_2>?,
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
