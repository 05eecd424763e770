// Stand-in for the Flutter embedding's message handler (BasicMessageChannel.MessageHandler): handles
// one message sent on a channel and answers through the channel's reply.
package message

import app.push.job.ChannelManager

interface MessageHandler {
  fun handleMessage(message: Any?, channel: ChannelManager)
}
