/*
 * Tests Water's meter commands against a WaterPeer whose usage is preset to 42. Each command's
 * returned WaterResult reflects the peer's state after the command, and the quota fields show how
 * the prepaid calls combine.
 */
package com.brarato.mobile.smartdevice

import devices.WaterPeer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import protocol.WaterResult

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WaterTest {
    @Test
    fun commandsRefreshTokensAndReturnTheMeterState() = runBlocking {
        PeerAir.initSdk()
        val peer = WaterPeer("0A0B0C0D0E0F", "00:11:22:33:44:02").apply { usage = 42 }
        PeerAir(peer).use {
            withTimeout(20000) {
                val water = Manager.getWater("0A:0B:0C:0D:0E:0F")
                // Before prepaid is enabled, closing reports usage 42 with zero quota and
                // overdraft.
                assertEquals(WaterResult(false, false, 42, 0, 0), water.closeValue())
                water.enablePrepaid()
                water.resetAvailableQuota(100)
                water.addWaterQuota(20)
                water.setOverdraftQuota(5)
                // Reset to 100 plus 20 added gives 120 available, with overdraft 5.
                assertEquals(WaterResult(true, true, 42, 120, 5), water.openValue())
                water.clearAvailableQuota()
                // Clearing sets available quota to 0 and leaves overdraft at 5.
                assertEquals(WaterResult(true, true, 42, 0, 5), water.readMeter())
            }
        }
    }
}
