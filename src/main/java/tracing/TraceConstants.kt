package tracing

object TraceConstants {
    @JvmField
    val TRACE_TAG: Long = 1L shl 12
}
