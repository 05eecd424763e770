package appinit

import android.content.Context
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

/** Maps a font file into memory; null when it cannot be read. */
object FontFileLoader {
    fun loadBuffer(context: Context, fileId: Any?): ByteBuffer? = try {
        RandomAccessFile(File(fileId.toString()), "r").use { it.channel.map(FileChannel.MapMode.READ_ONLY, 0, it.length()) }
    } catch (e: IOException) {
        null
    }
}
