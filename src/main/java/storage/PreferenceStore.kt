/*
 * Each read of preferences or sp fetches the application's private "app" file anew.
 */
package storage

import android.content.Context
import android.content.SharedPreferences
import com.brarato.c.change.App

/** The app's preferences. */
object PreferenceStore {
    val preferences: SharedPreferences
        get() = App.instance.getSharedPreferences("app", Context.MODE_PRIVATE)
    val sp get() = preferences
}
