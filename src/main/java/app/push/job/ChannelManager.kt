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
}
