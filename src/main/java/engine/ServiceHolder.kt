package engine

/** The engine service whose font manager can be warmed up. */
class ServiceHolder(val service: Service) {
    class Service(val manager: FontManager)

    fun interface FontManager {
        fun prefetchDefaultFontManager()
    }
}
