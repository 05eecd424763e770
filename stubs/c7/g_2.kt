// Stand-in for an obfuscated Kotlin text helper (c7.g_2): Y() cuts a hex id into byte pairs.
package c7

object g_2 {
    @JvmStatic
    fun Y(id: String): List<String> = id.chunked(2)
}
