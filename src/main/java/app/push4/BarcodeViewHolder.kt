package app.push4

/** Holds a scanner view. */
class BarcodeViewHolder {
    /** The view it holds. */
    var target: Any? = null
}
