/*
 * Reports whether an activity holds every listed permission; an empty array yields true.
 */
package permission

import android.app.Activity
import android.content.pm.PackageManager

fun hasPermissions(activity: Activity, permissions: Array<String>): Boolean =
    permissions.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
