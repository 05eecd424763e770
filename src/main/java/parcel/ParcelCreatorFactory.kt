/*
 * Rebuilds a DataByteArray from a parcel's byte array when the tag is 9. Any other tag throws
 * IllegalArgumentException, and a null array fails the non-null assertion.
 */
package parcel

import android.os.Parcel
import android.os.Parcelable
import no.nordicsemi.android.common.core.DataByteArray

/** Parcelable creators picked by tag: 9 is [DataByteArray]. */
class ParcelCreatorFactory(private val tag: Int) : Parcelable.Creator<DataByteArray> {
    override fun createFromParcel(parcel: Parcel): DataByteArray = when (tag) {
        9 -> DataByteArray(parcel.createByteArray()!!)
        else -> throw IllegalArgumentException("no creator $tag")
    }

    override fun newArray(size: Int) = arrayOfNulls<DataByteArray>(size)
}
