/*
 * Writes a DataByteArray into a Parcel, reads it back through CREATOR, and expects an equal value
 * whose text is its bytes in upper-case hex after "(0x) ".
 */
package no.nordicsemi.android.common.core

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DataByteArrayTest {
    @Test
    fun roundTripsThroughAParcel() {
        val parcel = Parcel.obtain()
        DataByteArray(byteArrayOf(0x0A, -1)).writeToParcel(parcel, 0)
        // Rewind first, because writing leaves the position past the data.
        parcel.setDataPosition(0)
        val back = DataByteArray.CREATOR.createFromParcel(parcel)
        assertEquals(DataByteArray(byteArrayOf(0x0A, -1)), back)
        assertEquals("(0x) 0A:FF", back.toString())
    }
}
