package unnamed

/** Asks to turn keep-screen-on on or off. */
data class ToggleMessage(val enable: Boolean?)

/** Tells whether keep-screen-on is set. */
data class EnabledMessage(val enabled: Boolean?)
