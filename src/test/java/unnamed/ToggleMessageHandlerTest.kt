/*
 * Drives keep-screen-on through message channels. On the started app's activity, toggle messages
 * set or clear FLAG_KEEP_SCREEN_ON and isEnabled queries report it. Without an activity, both
 * handlers reply with a MissingActivityException error.
 */
package unnamed

import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import app.push.job.ChannelManager
import com.brarato.c.change.startApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import toggle.ToggleController

@RunWith(RobolectricTestRunner::class)
class ToggleMessageHandlerTest {

  @Test
  fun mainActivityTogglesAndReportsKeepScreenOn() {
    val activity = startApp().get()
    val replies = ArrayList<Any?>()
    val flags = ArrayList<Int>()
    for (enable in listOf(true, false)) {
      activity.messenger.deliver("keepScreenOn.toggle", listOf(ToggleMessage(enable))) { replies.add(it) }
      flags.add(activity.window.attributes.flags and FLAG_KEEP_SCREEN_ON)
      activity.messenger.deliver("keepScreenOn.isEnabled", null) { replies.add(it) }
    }
    assertEquals(listOf(FLAG_KEEP_SCREEN_ON, 0), flags)
    // Each reply is a list. A toggle answers [null], and a query answers the EnabledMessage for
    // the state just set, in the order toggle on, query, toggle off, query.
    assertEquals(listOf(listOf(null), listOf(EnabledMessage(true)), listOf(null), listOf(EnabledMessage(false))), replies)
  }

  @Test
  fun withoutActivityTheErrorIsReplied() {
    val replies = ArrayList<Any?>()
    val channel = ChannelManager(null) { replies.add(it) }
    val unbound = ToggleController(ToggleController.ActivityBinding(null))
    ToggleMessageHandler(unbound, 0).handleMessage(listOf(ToggleMessage(true)), channel)
    ToggleMessageHandler(unbound, 1).handleMessage(null, channel)
    assertEquals(listOf("MissingActivityException", "MissingActivityException"), replies.map { (it as List<*>)[0] })
  }
}
