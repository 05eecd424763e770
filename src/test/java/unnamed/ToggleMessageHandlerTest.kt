package unnamed

import android.app.Application
import app.push.job.ChannelManager
import host.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import toggle.ToggleController

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ToggleMessageHandlerTest {

  @Test
  fun togglesAndReportsKeepScreenOn() {
    val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    val controller = ToggleController(ToggleController.ActivityBinding(activity))
    val replies = mutableListOf<Any?>()
    val channel = ChannelManager(null) { replies.add(it) }
    ToggleMessageHandler(controller, 0).handleMessage(listOf(ToggleMessage(true)), channel)
    ToggleMessageHandler(controller, 1).handleMessage(null, channel)
    ToggleMessageHandler(controller, 0).handleMessage(listOf(ToggleMessage(false)), channel)
    ToggleMessageHandler(controller, 1).handleMessage(null, channel)
    assertEquals(listOf(listOf(null), listOf(EnabledMessage(true)), listOf(null), listOf(EnabledMessage(false))), replies)

    replies.clear()
    val unbound = ToggleController(ToggleController.ActivityBinding(null))
    ToggleMessageHandler(unbound, 0).handleMessage(listOf(ToggleMessage(true)), channel)
    ToggleMessageHandler(unbound, 1).handleMessage(null, channel)
    assertEquals(listOf("MissingActivityException", "MissingActivityException"), replies.map { (it as List<*>)[0] })
  }
}
