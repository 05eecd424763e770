package host

import android.app.Activity

/** The activity that hosts the app's message channels. */
open class HostActivity : Activity()
