/*
 * Single-method functional interface for an action that takes and returns nothing.
 */
package action

fun interface SimpleAction {
    fun invoke()
}
