/*
 * toggle takes the bound activity's window and adds or clears FLAG_KEEP_SCREEN_ON from the
 * message's enable value.
 */
package toggle

import android.app.Activity
import android.view.WindowManager
import exceptions.MissingActivityException
import unnamed.ToggleMessage

/** Keeps the bound activity's screen on or lets it turn off. */
class ToggleController(var activityWrapper: ActivityBinding? = null) {

  class ActivityBinding(val activity: Activity?)

  fun toggle(message: ToggleMessage) {
    /**
     * Throws MissingActivityException if the binding or its activity is null, before touching any
     * flag.
     */
    val window = (activityWrapper?.activity ?: throw MissingActivityException()).window
    /**
     * A null enable throws NullPointerException.
     */
    if (message.enable!!) {
      window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
      window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
  }
}
