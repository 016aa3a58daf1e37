/*
 * A Parcelable holding a nullable name and an int, written and read back in that order.
 */
package entries

import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchingParcelableCreator

/** A named int value. */
class ParcelableEntry(val name: String?, val value: Int) : Parcelable {

    /**
     * The read order must match writeToParcel: the string first, then the int.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readInt())

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeInt(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = SwitchingParcelableCreator(14)
    }
}
