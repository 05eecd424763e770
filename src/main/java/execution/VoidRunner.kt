/*
 * A single-method interface for work that takes and returns nothing, usable as a Kotlin lambda.
 */
package execution

fun interface VoidRunner {
    fun execute()
}
