package holder

import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchingParcelableCreator

/** Carries one Parcelable of any type. */
class ParcelableHolder(val value: Parcelable?) : Parcelable {

    /**
     * The nested value's class must be loadable by this class's class loader. A null written value
     * reads back as null.
     */
    @Suppress("DEPRECATION")
    constructor(parcel: Parcel) : this(parcel.readParcelable<Parcelable>(ParcelableHolder::class.java.classLoader))

    override fun describeContents() = 0

    /**
     * Writes the value's class name and contents. A null value writes only a null marker.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.writeParcelable(value, flags)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = SwitchingParcelableCreator(12)
    }
}
