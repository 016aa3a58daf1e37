package app.parcel

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/** A view's saved state plus a count; the creator reads count after the base state. */
class ParcelableCounter : View.BaseSavedState {
    var count = 0

    constructor(superState: Parcelable?) : super(superState)

    constructor(parcel: Parcel) : super(parcel)

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(count)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = SwitchingParcelableCreator(0)
    }
}
