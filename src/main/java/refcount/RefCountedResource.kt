/*
 * Pairs a mutable reference count with a single-method Releaser callback.
 */
package refcount

class RefCountedResource(var refCount: Int, val releaser: Releaser) {
    fun interface Releaser {
        fun release()
    }
}
