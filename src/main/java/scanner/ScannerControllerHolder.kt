/*
 * Holds one controller exposing a settable running flag and stop().
 */
package scanner

class ScannerControllerHolder(val controller: Controller) {
    interface Controller {
        var running: Boolean
        fun stop()
    }
}
