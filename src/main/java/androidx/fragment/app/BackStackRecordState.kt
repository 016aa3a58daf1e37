/*
 * Holds a back stack record's saved fields and moves them through a Parcel. The Parcel constructor
 * reads the fourteen values in exactly the order writeToParcel writes them, so adding or moving a
 * field needs the same change on both sides. Null arrays, lists and strings are written as null
 * and read back as null. Char sequences go through TextUtils, which keeps their styling. The
 * boolean is written as 1 or 0 and read back as "not 0". CREATOR is a @JvmField static, which is
 * how Android's Parcel looks up a creator.
 */
package androidx.fragment.app

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.parcel.SwitchingParcelableCreator

/** A back stack record's saved state. */
class BackStackRecordState(
    val ops: IntArray?,
    val fragmentWhos: ArrayList<String>?,
    val oldMaxLifecycleStates: IntArray?,
    val currentMaxLifecycleStates: IntArray?,
    val transition: Int,
    val name: String?,
    val index: Int,
    val breadCrumbTitleRes: Int,
    val breadCrumbTitleText: CharSequence?,
    val breadCrumbShortTitleRes: Int,
    val breadCrumbShortTitleText: CharSequence?,
    val sharedElementSourceNames: ArrayList<String>?,
    val sharedElementTargetNames: ArrayList<String>?,
    val reorderingAllowed: Boolean,
) : Parcelable {

    /**
     * Reads back in writeToParcel's order. A record written with reorderingAllowed true ends in 1,
     * which reads back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.createIntArray(), parcel.createStringArrayList(), parcel.createIntArray(), parcel.createIntArray(),
        parcel.readInt(), parcel.readString(), parcel.readInt(),
        parcel.readInt(), TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
        parcel.readInt(), TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
        parcel.createStringArrayList(), parcel.createStringArrayList(), parcel.readInt() != 0,
    )

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeIntArray(ops)
        out.writeStringList(fragmentWhos)
        out.writeIntArray(oldMaxLifecycleStates)
        out.writeIntArray(currentMaxLifecycleStates)
        out.writeInt(transition)
        out.writeString(name)
        out.writeInt(index)
        out.writeInt(breadCrumbTitleRes)
        // TextUtils writes the text with its spans, or a marker for null, which
        // CHAR_SEQUENCE_CREATOR reads back as null.
        TextUtils.writeToParcel(breadCrumbTitleText, out, 0)
        out.writeInt(breadCrumbShortTitleRes)
        TextUtils.writeToParcel(breadCrumbShortTitleText, out, 0)
        out.writeStringList(sharedElementSourceNames)
        out.writeStringList(sharedElementTargetNames)
        out.writeInt(if (reorderingAllowed) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = SwitchingParcelableCreator(6)
    }
}
