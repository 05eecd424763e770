/*
 * Creates a styled Typeface from the first font result, through a shared instance.
 */
package typeface

import android.content.Context
import android.graphics.Typeface
import fontload.FontLoadTask
import java.io.File

/** Builds a typeface from the first fetched font file. */
class FontBuilder {
    /**
     * An empty array or any failure while loading returns null; the file path is fileId's string
     * form.
     */
    fun buildTypeface(context: Context, fonts: Array<FontLoadTask.FontResult>, style: Int): Typeface? =
        fonts.firstOrNull()?.let { runCatching { Typeface.create(Typeface.createFromFile(File(it.fileId.toString())), style) }.getOrNull() }

    companion object {
        val instance = FontBuilder()
    }
}
