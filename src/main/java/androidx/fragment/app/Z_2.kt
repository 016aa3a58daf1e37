package androidx.fragment.app

import android.os.Parcel
import android.os.Parcelable
import app.parcel2.SwitchingParcelableCreator

/** A fragment launched for a result: its who (a) and request code (b); the creator fills both. */
class Z_2 : Parcelable {
    var a: String? = null
    var b = 0

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(a)
        out.writeInt(b)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = SwitchingParcelableCreator(8)
    }
}
