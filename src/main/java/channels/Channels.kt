/*
 * Names the producer scope that emits scan results and suspends until that channel is closed or
 * cancelled, then runs onClose.
 */
package channels

import com.brarato.mobile.smartdevice.BleScanResult
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

typealias ProducerChannel = ProducerScope<BleScanResult>

object ChannelClosing {
    suspend fun suspendUntilClosed(channel: ProducerChannel, onClose: () -> Unit) = channel.awaitClose(onClose)
}
