package app.push4

import kotlin.reflect.KProperty

/** Holds one object. As a property delegate, reading it before it is set throws. */
class BarcodeViewHolder {
    private var value: Any? = null

    /** As a holder for a scanner view: the view it holds. */
    var target: Any? = null

    @Suppress("UNCHECKED_CAST")
    operator fun <T> getValue(thisRef: Any?, property: KProperty<*>): T =
        value as T ?: throw IllegalStateException("${property.name} is not set")

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        this.value = value
    }
}
