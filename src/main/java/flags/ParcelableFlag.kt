package flags

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import app.parcel.SwitchingParcelableCreator

/** A view's saved state plus an on/off flag; the creator reads the flag byte after the base state. */
class ParcelableFlag : View.BaseSavedState {
    var enabled = false

    constructor(superState: Parcelable?) : super(superState)

    constructor(parcel: Parcel) : super(parcel)

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeByte(if (enabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = SwitchingParcelableCreator(15)
    }
}
