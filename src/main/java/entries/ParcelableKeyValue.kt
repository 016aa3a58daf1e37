/*
 * A Parcelable pair of nullable strings, key then value, written and read back in that order.
 */
package entries

import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchingParcelableCreator

class ParcelableKeyValue(val key: String?, val value: String?) : Parcelable {

    /**
     * The reads follow the order of writeToParcel. Swapping them would exchange key and value.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(key)
        out.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = SwitchingParcelableCreator(13)
    }
}
