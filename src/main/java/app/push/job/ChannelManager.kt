package app.push.job

/**
 * One name for unrelated roles: for a camera feature it holds the camera's characteristics; for a
 * message handler it is the channel that hands the reply back to the sender.
 */
open class ChannelManager(
  @JvmField val characteristics: Any?,
  private val replyTo: ((Any?) -> Unit)?,
) {
  fun reply(reply: List<Any?>) {
    replyTo!!(reply)
  }

  // The push role, one process-wide registry of push channels (chid -> client key -> channel).
  @JvmField val channels = java.util.concurrent.ConcurrentHashMap<String, HashMap<String, Any>>()

  @Suppress("UNCHECKED_CAST")
  @Synchronized
  fun <T> getChannel(chid: String, clientKey: String): T? = channels[chid]?.get(clientKey) as T?

  companion object {
    private val pushChannels = ChannelManager(null, null)

    @JvmStatic
    fun getInstance(): ChannelManager = pushChannels
  }
}
