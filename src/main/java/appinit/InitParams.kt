/*
 * Carries the context and prefetch flag that an init run is given.
 */
package appinit

import android.content.Context

class InitParams(val context: Context, val prefetch: Boolean)
