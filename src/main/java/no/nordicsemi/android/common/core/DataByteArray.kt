/*
 * Wraps a byte array so that it compares, hashes and prints by content, and so that it can be
 * written to a Parcel.
 */
package no.nordicsemi.android.common.core

import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelCreatorFactory

public class DataByteArray(
  @JvmField
  public val value: ByteArray,
) : Parcelable {
  public override fun describeContents(): Int = 0

  public override fun equals(
    other: Any?,
  ): Boolean {
    if (this === other) return true
    // Comparing javaClass means a subclass instance never equals a DataByteArray.
    if (other?.javaClass != javaClass) return false

    other as DataByteArray

    if (!value.contentEquals(other.value)) return false
    return true
  }

  public override fun hashCode(): Int = value.contentHashCode()

  /**
   * Each byte is shown as two unsigned hex digits, so bytes 10 and -1 print as "(0x) 0A:FF".
   */
  public override fun toString(): String =
    "(0x) " + value.joinToString(":") { "%02X".format(it) }

  public override fun writeToParcel(
    dest: Parcel,
    flags: Int,
  ): Unit {
    dest.writeByteArray(value)
  }

  public companion object {
    @JvmField
    public val CREATOR: Parcelable.Creator<DataByteArray> = ParcelCreatorFactory(9)
  }
}
