/*
 * Handles channel messages for a ToggleController, with one of two behaviours chosen by kind. Kind
 * 0 applies the ToggleMessage taken from the first element of the message list. Other kinds report
 * whether the current activity's window has FLAG_KEEP_SCREEN_ON set. A successful result is sent
 * as a one-element list; a Throwable raised inside the try is passed to ErrorResults.wrap, and
 * that list is sent instead.
 */
package unnamed

import android.app.Activity
import android.view.WindowManager
import app.push.job.ChannelManager
import errors.ErrorResults
import exceptions.MissingActivityException
import host.HostActivity
import message.MessageHandler
import toggle.ToggleController

class ToggleMessageHandler(
  private val controller: ToggleController,
  private val kind: Int,
) : MessageHandler {
  override fun handleMessage(
    message: Any?,
    channel: ChannelManager,
  ) {
    when (kind) {
      0 -> {
        // The cast runs outside the try, so a malformed message throws out of handleMessage
        // instead of being answered.
        val toggleMessage = (message as List<*>)[0] as ToggleMessage
        val wrapped: List<Any?> = try {
          controller.toggle(toggleMessage)
          listOf(null)
        } catch (e: Throwable) {
          ErrorResults.wrap(e)
        }
        channel.reply(wrapped)
      }
      else -> {
        val wrapped: List<Any?> = try {
          // A null activityWrapper throws inside the try and is wrapped; a null activity raises
          // MissingActivityException.
          val activity: Activity = controller.activityWrapper!!.activity as HostActivity?
            ?: throw MissingActivityException()
          // Masking keeps only the keep-screen-on bit, so any other window flags give false.
          val enabled = (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0
          listOf(EnabledMessage(enabled))
        } catch (e: Throwable) {
          ErrorResults.wrap(e)
        }
        channel.reply(wrapped)
      }
    }
  }
}
