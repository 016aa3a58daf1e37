package androidx.fragment.app

import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchingParcelableCreator

/** A fragment launched for a result: its who and request code; the creator fills both. */
class LaunchedFragmentInfo : Parcelable {
    var who: String? = null
    var requestCode = 0

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(who)
        out.writeInt(requestCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = SwitchingParcelableCreator(8)
    }
}
