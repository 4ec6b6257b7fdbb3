/*
 * Parses the fixed-layout header at the start of an archive stream, reading each field in order
 * from the stream's current position, so the stream is left just past the header for the next
 * reader. The magic value is checked first, and any mismatch aborts with an IOException before
 * anything else is read. PreviewInfo consumes its own fields in the middle of the header, and only
 * the thumbnail offset and size are exposed to callers.
 */
package com.torbebex.blunderbase.archive.format

import com.torbebex.blunderbase.io.readInt64
import com.torbebex.blunderbase.io.readUInt32
import com.torbebex.blunderbase.io.readUtf16String
import java.io.IOException
import java.io.InputStream

class ArchiveHeader(inputStream: InputStream) {

    private val magic: Long
    private val version: Long

    private val registryOffset: Long

    val thumbnailOffset: Long
    val thumbnailSize: Long

    private val preview: PreviewInfo

    private val manufacturer: String
    private val model: String
    private val firmware: String
    private val description: String

    companion object {
        private const val MAGIC = 0x484D4752L
    }

    init {
        magic = inputStream.readUInt32()
        if (magic != MAGIC) {
            throw IOException("Wrong magic number: $magic")
        }

        version = inputStream.readUInt32()

        registryOffset = inputStream.readUInt32()

        thumbnailOffset = inputStream.readInt64()

        thumbnailSize = inputStream.readUInt32()

        preview = PreviewInfo(
            inputStream = inputStream,
        )

        manufacturer = inputStream.readUtf16String(256 * 4)
            .trimEnd('\u0000')

        model = inputStream.readUtf16String(256 * 4)
            .trimEnd('\u0000')

        firmware = inputStream.readUtf16String(256 * 4)
            .trimEnd('\u0000')

        description = inputStream.readUtf16String(256 * 4)
            .trimEnd('\u0000')
    }
}
