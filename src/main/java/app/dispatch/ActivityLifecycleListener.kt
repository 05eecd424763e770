/*
 * Lifecycle listener that holds one activity and the token of the recreation in progress. Only
 * destruction matters: when the watched activity itself is destroyed, the reference is cleared so
 * the listener stops holding it. Every other callback does nothing.
 */
package app.dispatch

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Watches an activity being recreated below API 28 and forgets it once it is destroyed. */
class ActivityLifecycleListener(var activity: Activity?) : Application.ActivityLifecycleCallbacks {
    /**
     * Set from a separate job while a recreation runs; null until one is recorded.
     */
    @JvmField
    var currentlyRecreatingToken: Any? = null

    override fun onActivityDestroyed(activity: Activity) {
        if (activity === this.activity) this.activity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
